/*
 * Limits the text to maxLength characters. Each change within the limit is kept in mText as the
 * last accepted text. A change past the limit restores that text into the bound EditText, if there
 * is one, and shows a toast that states the limit.
 */
package com.renvetix.widget.et;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class TextLengthWatcher implements TextWatcher {
    private static final String TAG = "TextLengthWatcher"; 
    private static final int DEFAULT_LENGTH = 20;
    private static final String LENGTH_BEFORE = "您输入的昵称不能大于";
    private static final String LENGTH_AFTER = "位.";
    
    private int maxLength = DEFAULT_LENGTH;
    private int updateLength = 0;
    /**
     * Built here with the default of 20. showToast rebuilds it, so a later setMaxLength is
     * reflected in the message.
     */
    private  String prompt = LENGTH_BEFORE + maxLength + LENGTH_AFTER;
    private CharSequence mText = "";
    private EditText mEditText;
    private Context context; 
    
    public TextLengthWatcher(Context context, int length) {
        super();
        this.context = context;
        maxLength = length;
        
    }
    
    /**
     * Seeds mText with the current content, so the first overflow restores what the field held
     * initially.
     */
    public TextLengthWatcher(Context context, EditText editText) {
        this(context, DEFAULT_LENGTH);
        mEditText = editText;
        updateLength = mEditText.length();
        mText = mEditText.getText().toString();
    }
    
    public TextLengthWatcher(Context context) {
        this(context, DEFAULT_LENGTH);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With a limit of 20 and a paste that makes 25 characters, the field is reset to its last
        // text of 20 or fewer characters. If this watcher is attached to that same field, setText
        // calls back here with the accepted text, which takes the else branch. Without an EditText
        // only the toast appears.
        if (s.length() > maxLength) {
            if (mEditText != null) {
                mEditText.setText(mText.toString());
            }
            showToast();
        } else {
            updateLength = s.length();
            mText = s.toString();
        }
    }
    
    private void showToast() {
        prompt = LENGTH_BEFORE + maxLength + LENGTH_AFTER;
        Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
    }
    

    @Override
    public void afterTextChanged(Editable s) { }
    

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    

}
