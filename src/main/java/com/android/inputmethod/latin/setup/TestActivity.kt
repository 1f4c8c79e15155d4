/*
 * Demo screen that reveals a fixed text one character every 100 ms. A background thread emits
 * growing indices into a subject. On the main thread, the subscriber shows the text prefix up to
 * each index and scrolls down one line height. Disposing the container in onDestroy stops the
 * updates and also ends the thread's loop.
 */
package com.android.inputmethod.latin.setup

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.android.inputmethod.latin.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

class TestActivity: Activity() {
    private val compositeDisposable = CompositeDisposable()
    private lateinit var textView: TextView
    private lateinit var scrollView: ScrollView
    /**
     * Bridge from the worker thread to the UI thread. A PublishSubject does not replay, so only
     * emissions after subscribing are shown.
     */
    private val dataReceiver = PublishSubject.create<Int>()
    private val testString = "在这个示例中，我们首先获取了要在 TextView 中显示的字符串 text 和设置了每个字符显示的延迟时间 delay，然后我们创建了一个 Handler 和一个 Runnable 对象。\n" +
            "\n" +
            "在 Runnable 对象中，我们定义了一个变量 index，用于跟踪要显示的字符的位置。在每次 run() 方法被调用时，我们将 TextView 的文本设置为 text 的前 index 个字符，并将 index 增加 1。然后，我们检查 index 是否小于等于 length，如果是，则通过 Handler 对象的 postDelayed() 方法来安排 runnable 在 delay 毫秒后再次运行。\n" +
            "\n" +
            "这样，TextView 就会逐个显示字符串中的字符，直到显示完整个字符串为止。是的，您说得对。当 TextView 在逐个显示字符串时，滚动视图的滚动事件将被 TextView 的更新操作覆盖，因此无法手动滚动 ScrollView。\n" +
            "\n" +
            "要解决这个问题，您可以使用 ScrollView 的 smoothScrollBy(int dx, int dy) 方法来滚动视图。该方法会在后台线程上滚动视图，不会受到 TextView 的更新操作的影响。您可以在 Runnable 中设置 TextView 的文本，并在 Runnable 中调用 ScrollView 的 smoothScrollBy() 方法来滚动视图。\n" +
            "\n" +
            "以下是示例代码，演示如何在 TextView 中逐个显示字符串并使其可以滚动，同时可以手动滚动 ScrollView：在这个示例中，我们首先获取要在 TextView 中显示的字符串 text 和设置每个字符显示的延迟时间 delay，然后我们创建了一个 Handler 和一个 Runnable 对象。\n" +
            "\n" +
            "在 Runnable 对象中，我们定义了一个变量 index，用于跟踪要显示的字符的位置，以及一个变量 scrollY，用于跟踪滚动视图的垂直滚动位置。在每次 run() 方法被调用时，我们将 TextView 的文本设置为 text 的前 index 个字符，并使用 scrollView.smoothScrollBy() 方法将滚动视图滚动一个行高的距离。然后，我们检查 index 是否小于等于 length，如果是，则通过 Handler 对象的 postDelayed() 方法来安排 runnable 在 delay 毫秒后再次运行。如果已经显示完整个字符串，我们使用 scrollView.smoothScrollTo() 方法将滚动视图滚动到变量 scrollY 指定的垂直位置，以便用户可以查看完整的文本内容。\n" +
            "\n" +
            "这样，TextView 就会逐个显示字符串中的字符，并且在文本超出视图区域时可以滚动，同时也可以手动滚动 ScrollView。"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        textView = findViewById(R.id.text_test)
        scrollView = findViewById(R.id.test_scroll)
        object: Thread() {
            override fun run() {
                var i = 0
                // Stops once the activity disposes the container or after index length - 1 is
                // emitted. For example, a 10-character text emits 0 through 9.
                while (!compositeDisposable.isDisposed) {
                    sleep(100)
                    dataReceiver.onNext(i)
                    i++
                    if(i >= testString.length) {
                        break
                    }
                }
            }
        }.apply {
            start()
        }
        compositeDisposable.add(
            dataReceiver.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Index i shows the first i + 1 characters, so the last emission shows the
                    // whole text.
                    val sub = testString.subSequence(0, it + 1)
                    textView.text = sub
                    // Scrolls one line height per character, not per new line of text.
                    scrollView.smoothScrollBy(0, textView.lineHeight)
                }
        )
    }

    override fun onDestroy() {
        // Also makes the worker loop exit at its next isDisposed check.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
