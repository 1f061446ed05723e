/*
 * A SeekBar that ignores touches until seeking is enabled; while disabled it passes nothing to the
 * SeekBar handling and, if the alert flag is set, shows alertMsg as a short toast. Both flags
 * start false, so a new bar is locked and silent.
 */
package com.renvetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Toast;

public class  FilmSeekBar  extends SeekBar{

    private static final String FAST_FORWARD_BACKWARD_UNSUPPORTED = "此版本暂不支持后退与快进功能.";

    private boolean enableSeek = false;

    private boolean isSeekAlert = false;

    /**
     * The message defaults to the constant above; no setter here changes it.
     */
    private String alertMsg = FAST_FORWARD_BACKWARD_UNSUPPORTED;


    public FilmSeekBar(Context context) {
        super(context);
    }

    public FilmSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilmSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the event unconsumed, so it goes on to the parent.
        boolean result = false;
        Log.e("myseek", "onTouchEvent()");
        if (enableSeek) {
            Log.e("myseek", "enableSeek");
            result = super.onTouchEvent(event);
        } else {
            if(getContext() != null) {
                if(isSeekAlert){
                    Toast.makeText(getContext(), alertMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return result;
    }

    public boolean isEnableSeek() {
        return enableSeek;
    }

    public void setEnableSeek(boolean enableSeek) {
        this.enableSeek = enableSeek;
    }

    public boolean isSeekAlert() {
        return isSeekAlert;
    }

    public void setSeekAlert(boolean isSeekAlert) {
        this.isSeekAlert = isSeekAlert;
    }
}
