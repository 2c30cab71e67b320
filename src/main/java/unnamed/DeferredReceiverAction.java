/*
 * A no-argument function bound to a receiver, whose invoke performs one of five actions chosen by
 * kind. Kinds 0 and 1 dismiss and clear the dialog on a DialogOwner or a DialogPresenter, kind 2
 * dismisses a PagerController, and kind 3 copies a controller's text to the clipboard. Any other
 * kind closes a ClosableView. Each branch casts the stored receiver to the type its kind expects,
 * so the kind and the receiver must match, and every branch returns Unit.a.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredReceiverAction extends BoundReference implements Function0 {
    public final int kind;

    /**
     * BoundReference keeps the arity, receiver, owner, name, signature and flags. Any kind outside
     * 0 to 3 means ClosableView.
     */
    public DeferredReceiverAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DialogOwner dialogOwner = (DialogOwner) this.receiver;
                Dialog dialog = dialogOwner.dialog;
                if (dialog != null) {
                    Context context = dialog.getContext();
                    // The dialog is dismissed only when it exists and SerializerKt.isInvalid
                    // rejects its context. The field is set to null either way, so the old dialog
                    // is not kept.
                    if (context != null && !SerializerKt.isInvalid(context)) {
                        AppCompatDialog appCompatDialog = dialogOwner.dialog;
                        if (appCompatDialog != null) {
                            appCompatDialog.dismiss();
                        }
                    }
                }
                dialogOwner.dialog = null;
                return Unit.a;
            case 1:
                DialogPresenter dialogPresenter = (DialogPresenter) this.receiver;
                Dialog dialog2 = dialogPresenter.dialog;
                if (dialog2 != null) {
                    Context context2 = dialog2.getContext();
                    if (context2 != null && !SerializerKt.isInvalid(context2)) {
                        AppCompatDialog appCompatDialog2 = dialogPresenter.dialog;
                        if (appCompatDialog2 != null) {
                            appCompatDialog2.dismiss();
                        }
                    }
                }
                dialogPresenter.dialog = null;
                return Unit.a;
            case 2:
                ((PagerController) this.receiver).dismiss();
                return Unit.a;
            case 3:
                CopyableTextController controller = (CopyableTextController) this.receiver;
                Context context3 = controller.context;
                String str = controller.text;
                Object obj = controller.labelSource.value;
                // The clip label comes from the ConfigManager held in labelSource. The text and
                // the label must both be non-null, or getClass throws before the clipboard is
                // touched.
                String str2 = (String) ((ConfigManager) obj).label;
                str.getClass();
                str2.getClass();
                // Any failure while getting the clipboard service or setting the clip is caught,
                // so copying never throws to the caller.
                try {
                    Object systemService = context3.getSystemService("clipboard");
                    systemService.getClass();
                    ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText(str2, str));
                } catch (Throwable unused) {
                }
                return Unit.a;
            default:
                ((ClosableView) this.receiver).close();
                return Unit.a;
        }
    }
}
