// Stand-in for the SmartToast library (com.coder.vincent.smart_toast), which no registry serves here.
// Only the classic toast as ToastUtil calls it: classic().config().iconResource(..).commit()
// .showInCenter / .showLongInCenter, shown as a centred android.widget.Toast with the text.
// The library's R class (src/main/java/com/coder/vincent/smart_toast/R.java) is first-commit code, not this file's.
package com.coder.vincent.smart_toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class SmartToast {

    private SmartToast() {
    }

    public static Classic classic() {
        return new Classic();
    }

    public static final class Classic {

        public Classic config() {
            return this;
        }

        /** A system text toast has no icon slot, so the icon is not shown. */
        public Classic iconResource(int iconRes) {
            return this;
        }

        public Classic commit() {
            return this;
        }

        public void showInCenter(String text) {
            show(text, Toast.LENGTH_SHORT);
        }

        public void showLongInCenter(String text) {
            show(text, Toast.LENGTH_LONG);
        }

        private static void show(String text, int duration) {
            Toast toast = Toast.makeText(application(), text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /** The library needs no init call, so it takes the running application from the framework. */
        private static Context application() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
