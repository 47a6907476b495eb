// Part of the small working replacement for the pull-up sheet library com.scroll.scrolllayout:
// the list shown inside a ScrollLayout (a plain ListView; the sheet asks it whether it can still
// scroll up before taking a downward drag).
package com.scroll.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContentListView extends ListView {

    public ContentListView(Context context) {
        super(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
