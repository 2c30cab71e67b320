/*
 * Declares nine operations with empty default bodies, so an implementation that does not override
 * them ignores those calls. Only the two button-enabling methods must be implemented, and every
 * method carries RetainMethodSignature.
 */
package unnamed;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebTrafficPageView {
    @RetainMethodSignature
    default void loadThankYouPage(@NotNull String url) {
    }

    @RetainMethodSignature
    default void loadWebTrafficPage(@NotNull String url, int index, @Nullable String title) {
    }

    @RetainMethodSignature
    default void pauseCountDownTimer() {
    }

    @RetainMethodSignature
    default void resumeCountDownTimer() {
    }

    @RetainMethodSignature
    default void showFinishButton() {
    }

    @RetainMethodSignature
    default void showNextButton() {
    }

    @RetainMethodSignature
    default void showWebTrafficHeader(int index) {
    }

    @RetainMethodSignature
    default void skipThankYouPage(boolean skip) {
    }

    @RetainMethodSignature
    default void startCountDownTimer(int seconds) {
    }

    /**
     * Together with setForwardButtonEnabled, the only methods without a default body.
     */
    @RetainMethodSignature
    void setBackButtonEnabled(boolean enabled);

    @RetainMethodSignature
    void setForwardButtonEnabled(boolean enabled);
}
