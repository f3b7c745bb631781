package jp.gallarex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.gallarex.R;

/**
 * A number keypad dialog: digits, a decimal dot, C (clear), delete (last character), Cancel and
 * OK. The title and the number typed so far are shown above the keys. OK passes the number to
 * the listener and closes the dialog; Cancel only closes it. The views and clicks are wired by
 * the hand-written NumberKeyboardDialog_ViewBinding, so the fields and handlers stay non-private
 * and carry no ButterKnife annotations.
 */
public class NumberKeyboardDialog extends Dialog {

    Button btnC;
    Button btn0;
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button btnDot;
    Button btnCancel;
    Button btnOk;
    TextView textViewNumber;
    TextView textViewTitle;
    ImageView imageViewDelete;

    private final OnNumberSetListener listener;

    /**
     * @param number the number shown at first; null or "" starts empty
     */
    public NumberKeyboardDialog(Context context, CharSequence title, String number, OnNumberSetListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_number_keyboard);
        ButterKnife.bind(this);
        textViewTitle.setText(title);
        textViewNumber.setText(number == null ? "" : number);
    }

    private void append(String s) {
        textViewNumber.setText(textViewNumber.getText().toString() + s);
    }

    void btnC() {
        textViewNumber.setText("");
    }

    void btn0() {
        append("0");
    }

    void btn1() {
        append("1");
    }

    void btn2() {
        append("2");
    }

    void btn3() {
        append("3");
    }

    void btn4() {
        append("4");
    }

    void btn5() {
        append("5");
    }

    void btn6() {
        append("6");
    }

    void btn7() {
        append("7");
    }

    void btn8() {
        append("8");
    }

    void btn9() {
        append("9");
    }

    /**
     * Adds one dot at most; a leading dot becomes "0.".
     */
    void btnDot() {
        String number = textViewNumber.getText().toString();
        if (number.contains(".")) {
            return;
        }
        append(number.isEmpty() ? "0." : ".");
    }

    void imageViewDelete() {
        String number = textViewNumber.getText().toString();
        if (!number.isEmpty()) {
            textViewNumber.setText(number.substring(0, number.length() - 1));
        }
    }

    void setBtnCancel() {
        dismiss();
    }

    void btnOk() {
        listener.onNumberSet(textViewNumber.getText().toString());
        dismiss();
    }

    public interface OnNumberSetListener {
        void onNumberSet(String number);
    }
}
