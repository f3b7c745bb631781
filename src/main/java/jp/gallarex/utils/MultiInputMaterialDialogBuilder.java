/*
 * Builds a MaterialDialog that holds any number of single-line text fields and returns their texts
 * when the positive button is pressed. The texts are read only at click time, so fields added
 * after inputs(...) are still included.
 */
package jp.gallarex.utils;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A MaterialDialog builder whose custom view holds one text field per addInput call, in call
 * order. The positive button passes the texts of all fields to the InputsCallback.
 */
public class MultiInputMaterialDialogBuilder extends MaterialDialog.Builder {

    private final LinearLayout inputContainer;
    private final List<EditText> inputs = new ArrayList<>();

    public MultiInputMaterialDialogBuilder(Context context) {
        super(context);
        inputContainer = new LinearLayout(context);
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        // The second argument wraps the container in a scroll view, so many fields still fit on
        // screen.
        customView(inputContainer, true);
    }

    public MultiInputMaterialDialogBuilder addInput(CharSequence prefill, CharSequence hint) {
        // This overload always adds a plain field, never a password field.
        return addInput(prefill, hint, false);
    }

    public MultiInputMaterialDialogBuilder addInput(CharSequence prefill, CharSequence hint, boolean password) {
        EditText editText = new EditText(getContext());
        editText.setText(prefill);
        editText.setHint(hint);
        editText.setSingleLine(true);
        if (password) {
            // A password variation needs TYPE_CLASS_TEXT with it; the masked text is still
            // returned unchanged.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        inputContainer.addView(editText);
        inputs.add(editText);
        return this;
    }

    /**
     * allValid is true when no field is empty.
     */
    public MultiInputMaterialDialogBuilder inputs(final InputsCallback callback) {
        onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                List<CharSequence> texts = new ArrayList<>();
                // With no fields added, the list is empty and allValid stays true.
                boolean allValid = true;
                for (EditText editText : inputs) {
                    // Whitespace counts as text, so a field holding only " " keeps allValid true.
                    CharSequence text = editText.getText().toString();
                    if (text.length() == 0) {
                        allValid = false;
                    }
                    texts.add(text);
                }
                // Texts arrive in the order of the addInput calls; calling inputs again replaces
                // this positive callback.
                callback.onInputs(dialog, texts, allValid);
            }
        });
        return this;
    }

    public interface InputsCallback {
        void onInputs(MaterialDialog dialog, List<CharSequence> inputs, boolean allValid);
    }
}
