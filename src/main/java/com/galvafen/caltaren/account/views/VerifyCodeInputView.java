/*
 * Collects a code across six XEditText fields held in order in etList. Typing into a field moves
 * focus to the next one, delete on an empty field moves back, and pasting spreads the text across
 * the fields from the pasted one onward. Focus changes recolour each field's underline and keep
 * currentIndex up to date for dispatchKeyEvent. Callers learn through enableAction whether the
 * first field has text and through inputAction which field changed, and read the result with
 * getInputCode.
 */
package com.galvafen.caltaren.account.views;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.galvafen.caltaren.account.R;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.LinkedList;

/**
 * 支持粘贴的输入框组件
 * 需要布局文件支持
 */
public class VerifyCodeInputView extends ConstraintLayout {

    private XEditText editText1;
    private XEditText editText2;
    private XEditText editText3;
    private XEditText editText4;
    private XEditText editText5;
    private XEditText editText6;
    private View line1, line2, line3, line4, line5, line6;

    /**
     * Field order here defines the index used by currentIndex, the paste offsets and the Watcher
     * focus moves; index 0 is the first field.
     */
    private LinkedList<XEditText> etList = new LinkedList<>();

    /**
     * Index in etList of the last field seen focused, set by changeFocus; starts at 0.
     */
    private int currentIndex;

    /**
     * Receives whether the first field is non-empty after each change to its text.
     */
    private OnNextAction<Boolean> enableAction;

    /**
     * Receives the 1-based position of the field whose text just changed.
     */
    private OnNextAction<Integer> inputAction;

    public void setEnableAction(OnNextAction<Boolean> enableAction) {
        this.enableAction = enableAction;
    }

    public void setInputAction(OnNextAction<Integer> inputAction) {
        this.inputAction = inputAction;
    }

    public VerifyCodeInputView(Context context) {
        this(context, null);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_verify_code_input, this);
        initView();
        addListener();
    }

    /**
     * Joins the six fields' getTextTrimmed values in order, first to sixth, with no separator.
     */
    public String getInputCode(){
        return editText1.getTextTrimmed() + editText2.getTextTrimmed() + editText3.getTextTrimmed()
                + editText4.getTextTrimmed() + editText5.getTextTrimmed() + editText6.getTextTrimmed();
    }

    public void requestFocusAndShowKeyboard(Activity activity){
        // The focus and keyboard request runs on editText1's message queue after 800 ms, not at
        // once.
        editText1.postDelayed(() -> {
            editText1.requestFocus();
            ViewUtils.showSoftInputImplicitly(activity, editText1, true);
        }, 800);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both KEYCODE_DEL down and up land here. On key down, when the current field is empty, focus
        // moves back one field, but never before the first. The event is still passed on either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            XEditText xEditText = etList.get(currentIndex);
            Editable text = xEditText.getText();
            if (TextUtils.isEmpty(text)){
                int last = currentIndex - 1;
                if (last < 0){
                    last = 0;
                }
                XEditText xEditText1 = etList.get(last);
                xEditText1.requestFocus();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Writes pasted text one character per field, starting at this listener's own field; e.g.
     * pasting 4821 into the third field (offset 2) fills fields three to six with 4, 8, 2 and 1,
     * and characters past the sixth field are dropped.
     */
    class MyPasteListener implements XEditText.OnPasteListener{

        private int offset;

        public MyPasteListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onPaste(String text) {
            if (!TextUtils.isEmpty(text)){
                for (int i = 0; i < text.length(); ++i){
                    char c = text.charAt(i);
                    int index = i + offset;
                    if (index < etList.size()){
                        etList.get(index).setTextEx(String.valueOf(c));
                    }
                }
            }
        }
    }

    /**
     * Colours the given field's underline blue while focused and gray otherwise, then stores the
     * index of whichever field now has focus; if none does, currentIndex keeps its last value.
     */
    private void changeFocus(View v, boolean hasFocus, View line){
        line.setBackgroundColor(RWrapper.getColor(hasFocus ? R.color.blue : R.color.gray_line));
        int size = etList.size();
        for (int i = 0; i < size; ++i){
            XEditText et = etList.get(i);
            if (et.hasFocus()){
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * One per field; after each text change it reports to the callbacks and moves focus forward
     * when the field is non-empty.
     */
    class Watcher implements TextWatcher {

        XEditText et;
        int beforeCount;

        public Watcher(XEditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeCount = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Looks up this field's position on every change instead of storing it, so it always
            // follows etList order.
            int index = etList.indexOf(et);
            boolean enable = s.length() > 0;
            if (index == 0){
                ActionUtils.next(enableAction, enable);
            }
            // Reported for every change, deletions included; e.g. editing the fourth field sends
            // 4.
            ActionUtils.next(inputAction, index+1);
            XEditText nextEt;
            // The last field has no successor, so it is its own target, and requesting focus on it
            // keeps focus there.
            if (index == etList.size() - 1){
                nextEt = et;
            }else {
                nextEt = etList.get(index+1);
            }
            if (nextEt != null){
                if (enable){
                    nextEt.requestFocus();
                }else {
                    if (nextEt != et){
                    }
                }
            }
        }
    }

    /**
     * Each field gets its own Watcher and a paste listener whose offset equals its index in
     * etList.
     */
    private void addListener() {
        //监听文字改变事件
        editText1.addTextChangedListener(new Watcher(editText1));
        editText2.addTextChangedListener(new Watcher(editText2));
        editText3.addTextChangedListener(new Watcher(editText3));
        editText4.addTextChangedListener(new Watcher(editText4));
        editText5.addTextChangedListener(new Watcher(editText5));
        editText6.addTextChangedListener(new Watcher(editText6));
        //监听粘贴事件
        editText1.setOnPasteListener(new MyPasteListener(0));
        editText2.setOnPasteListener(new MyPasteListener(1));
        editText3.setOnPasteListener(new MyPasteListener(2));
        editText4.setOnPasteListener(new MyPasteListener(3));
        editText5.setOnPasteListener(new MyPasteListener(4));
        editText6.setOnPasteListener(new MyPasteListener(5));
    }

    private void initView() {
        editText1 = findViewById(R.id.xet_code_1);
        editText2 = findViewById(R.id.xet_code_2);
        editText3 = findViewById(R.id.xet_code_3);
        editText4 = findViewById(R.id.xet_code_4);
        editText5 = findViewById(R.id.xet_code_5);
        editText6 = findViewById(R.id.xet_code_6);
        // addFirst and addLast build the same order as plain add would: fields one to six at
        // indices 0 to 5.
        etList.addFirst(editText1);
        etList.add(editText2);
        etList.add(editText3);
        etList.add(editText4);
        etList.add(editText5);
        etList.addLast(editText6);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        // Each field is paired with the underline of the same number, which changeFocus recolours.
        editText1.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line1));
        editText2.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line2));
        editText3.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line3));
        editText4.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line4));
        editText5.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line5));
        editText6.setOnXFocusChangeListener((v, hasFocus) -> changeFocus(v, hasFocus, line6));
    }
}
