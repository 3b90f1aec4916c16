/*
 * Builds a full-width dialog, anchored at the bottom by default, from a set of parameters. Builder
 * fills a DialogParams, and create turns it into a dialog in one of two ways. It either inflates a
 * caller layout as it is, or fills the default layout's title, message and up to two buttons.
 * Content views are wrapped in a FrameLayout, and onCreate later sizes the window, applies the
 * gravity and turns on dimming.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ggsdk.R;

public class CommonDialog extends Dialog {

    /**
     * Applied to the window in onCreate, not at construction.
     */
    public int gravity;

    public static CommonDialog create(DialogParams params) {
        final CommonDialog dialog = new CommonDialog(params.context, params.gravity);
        final LayoutInflater inflater = LayoutInflater.from(params.context);
        // -1 marks an unset resource in DialogParams; messageRes instead treats its default 0 as
        // unset.
        if (params.animationRes != -1) {
            dialog.getWindow().setWindowAnimations(params.animationRes);
        }
        View view;
        // A custom layout skips all button, title and message wiring, so those params have no
        // effect with it.
        if (params.layoutRes != -1) {
            view = inflater.inflate(params.layoutRes, null);
        } else {
            view = inflater.inflate(R.layout.mi_gg_common_dialog, null);
            int buttonCount = 0;
            if (params.positiveTextRes != -1) {
                final TextView button = view.findViewById(R.id.btn_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button runs its optional listener first and then always dismisses
                        // the dialog.
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                if (params.positiveColor != -1) {
                    button.setTextColor(params.context.getResources().getColor(params.positiveColor));
                }
                button.setText(params.positiveTextRes);
                button.setVisibility(View.VISIBLE);
                buttonCount++;
            }
            if (params.negativeTextRes != -1) {
                final TextView button = view.findViewById(R.id.btn_cancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (params.negativeListener != null) {
                            params.negativeListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                if (params.negativeColor != -1) {
                    button.setTextColor(params.context.getResources().getColor(params.negativeColor));
                }
                button.setText(params.negativeTextRes);
                button.setVisibility(View.VISIBLE);
                buttonCount++;
            }
            // The divider is hidden unless both buttons are shown.
            if (buttonCount < 2) {
                view.findViewById(R.id.split_line_1).setVisibility(View.GONE);
            }
            final TextView title = view.findViewById(R.id.txt_title);
            if (params.titleRes != -1) {
                title.setText(params.titleRes);
            }
            final TextView message = view.findViewById(R.id.txt_content);
            if (params.messageRes != 0) {
                message.setText(params.messageRes);
            }
            // Checked after messageRes, so a non-empty messageText replaces any resource text.
            if (!TextUtils.isEmpty(params.messageText)) {
                message.setText(params.messageText);
            }
        }
        dialog.setContentView(view);
        // dimAmount defaults to 0 and the Builder has no setter for it, so dialogs built through
        // it get a zero dim amount even though onCreate adds FLAG_DIM_BEHIND.
        dialog.getWindow().setDimAmount(params.dimAmount);
        dialog.setOnShowListener(params.showListener);
        return dialog;
    }

    public CommonDialog(Context context, int gravity) {
        super(context, R.style.mi_gg_common_dialog_style);
        this.gravity = gravity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created for showing: full width, height fitting the
        // content, placed by the stored gravity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(gravity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes layout ids through the View overload so they get the same wrapper.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Wraps the content in a container that fills the window, giving the child full width and
        // its own height.
        final FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.measure(-1, -2);
        super.setContentView(container);
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Exposes only gravity and layout; every other DialogParams field keeps its default. Each
     * build call creates a new dialog from the same shared params.
     */
    public static class Builder {
        public DialogParams params = new DialogParams();

        public Builder(Context context) {
            params.context = context;
        }

        public CommonDialog build() {
            return CommonDialog.create(params);
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setLayout(int layout) {
            params.layoutRes = layout;
            return this;
        }


    }

    private static class DialogParams {
        public int layoutRes = -1;
        /**
         * Dialogs sit at the bottom of the screen unless setGravity changes this.
         */
        public int gravity = Gravity.BOTTOM;
        public Context context;
        public int animationRes = -1;
        public int positiveTextRes = -1;
        public int negativeTextRes = -1;
        public int positiveColor = -1;
        public int negativeColor = -1;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public int titleRes = -1;
        public int messageRes;
        public String messageText;
        public float dimAmount;
        public DialogInterface.OnShowListener showListener;
    }
}
