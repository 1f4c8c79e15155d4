/*
 * One page of a prompt list reply: the entries in data_list, the page_num, page_size, total_page
 * and total_record counters, and two further sections. The shown code reads only getData_list, and
 * CoChatterGPTModel treats an empty list as no data. Every field is a plain mutable property, and
 * nothing ties the counters to the size of the list.
 */
package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PromptListResult {
    private List<Data_list> data_list;
    private int page_num;
    private int page_size;
    private int total_page;
    private int total_record;
    private Count_result count_result;
    private List<Order_map> order_map;

    public void setData_list(List<Data_list> data_list) {
        this.data_list = data_list;
    }
    public List<Data_list> getData_list() {
        return data_list;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }
    public int getPage_num() {
        return page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
    public int getPage_size() {
        return page_size;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_record(int total_record) {
        this.total_record = total_record;
    }
    public int getTotal_record() {
        return total_record;
    }

    public void setCount_result(Count_result count_result) {
        this.count_result = count_result;
    }
    public Count_result getCount_result() {
        return count_result;
    }

    public void setOrder_map(List<Order_map> order_map) {
        this.order_map = order_map;
    }
    public List<Order_map> getOrder_map() {
        return order_map;
    }

}
