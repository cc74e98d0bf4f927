/*
 * Static helpers shared by the screen tests. Each action idles the main looper for 300 ms before
 * and after it, so UI work posted by the previous step has run.
 */
package com.dm.dmmapnavigation;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests do as a user would: let the main looper run, reach a row of the screen's
 * list, read a text, confirm the dialog.
 */
public final class Screens {
    private Screens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static View row(Activity a, int position) {
        idle();
        RecyclerView list = a.findViewById(R.id.recycler_content);
        // Scrolling first makes the RecyclerView lay out the row. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out, and the idle after scrolling lets the
        // layout happen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void confirm() {
        idle();
        // Uses only the most recently shown dialog, so the action that opens it must come right
        // before this call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }
}
