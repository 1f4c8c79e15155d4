/*
 * One prompt entry inside a PromptListResult page, held as a plain mutable bean with a getter and
 * a setter for each field. The getters and setters keep the snake_case field names, underscores
 * included. loadPromptContent passes a list of these unchanged to CochatterView.updatePromptList.
 * Numeric fields missing from a reply stay 0, and text fields stay null.
 */
package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

@Keep
public class Data_list {

    private int id;
    private String title;
    private String prompt;
    private int user_id;
    private int topic_id;
    private int category_id;
    private String prompt_demo;
    /**
     * Kept as the raw string; nothing here parses or checks it.
     */
    private String create_dt;
    private String topic_name;
    private String category_name;
    private String account;
    private String nickname;
    private int votes;
    private int is_votes;
    /**
     * The only long field; every other number in this class is an int.
     */
    private long downloads;

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return this.id;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setPrompt(String prompt){
        this.prompt = prompt;
    }
    public String getPrompt(){
        return this.prompt;
    }
    public void setUser_id(int user_id){
        this.user_id = user_id;
    }
    public int getUser_id(){
        return this.user_id;
    }
    public void setTopic_id(int topic_id){
        this.topic_id = topic_id;
    }
    public int getTopic_id(){
        return this.topic_id;
    }
    public void setCategory_id(int category_id){
        this.category_id = category_id;
    }
    public int getCategory_id(){
        return this.category_id;
    }
    public void setPrompt_demo(String prompt_demo){
        this.prompt_demo = prompt_demo;
    }
    public String getPrompt_demo(){
        return this.prompt_demo;
    }
    public void setCreate_dt(String create_dt){
        this.create_dt = create_dt;
    }
    public String getCreate_dt(){
        return this.create_dt;
    }
    public void setTopic_name(String topic_name){
        this.topic_name = topic_name;
    }
    public String getTopic_name(){
        return this.topic_name;
    }
    public void setCategory_name(String category_name){
        this.category_name = category_name;
    }
    public String getCategory_name(){
        return this.category_name;
    }
    public void setAccount(String account){
        this.account = account;
    }
    public String getAccount(){
        return this.account;
    }
    public void setNickname(String nickname){
        this.nickname = nickname;
    }
    public String getNickname(){
        return this.nickname;
    }
    public void setVotes(int votes){
        this.votes = votes;
    }
    public int getVotes(){
        return this.votes;
    }
    public void setDownloads(long downloads){
        this.downloads = downloads;
    }
    public long getDownloads(){
        return this.downloads;
    }

    public void setIs_votes(int is_votes){
        this.is_votes = is_votes;
    }
    public int getIs_votes(){
        return this.is_votes;
    }
}
