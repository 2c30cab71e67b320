/*
 * Joins seven handler interfaces and a further set of methods into one contract, and every method
 * here carries @RetainMethodSignature. Methods marked @Override re-declare a parent-interface
 * method here with that annotation added; the rest have no counterpart in the parents. Every
 * String parameter is marked @NotNull, so implementations are not expected to receive null for
 * them.
 */
package unnamed;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import org.jetbrains.annotations.NotNull;

public interface AdWebInterface extends WebTrafficPageView, AdBrowserHandler, OrientationHandler, ShareHandler, ToastHandler, BrowserControls, DialogHandler {
 
 @Override
 @RetainMethodSignature
 void captureImage();
 
 /**
  * One of eight methods declared only here, with dismissOfferCancellationDialog, endOMSession,
  * reportPowerState, setClosable, showCancelDialog, showErrorDialog and startOMSession.
  */
 @RetainMethodSignature
 void closeAdExperience();
 
 @Override
 @RetainMethodSignature
 void createCalendarEvent(@NotNull String args);
 
 @RetainMethodSignature
 void dismissOfferCancellationDialog();
 
 @RetainMethodSignature
 void endOMSession();
 
 @Override
 @RetainMethodSignature
 void draraTixBrowserClosed();
 
 @Override
 @RetainMethodSignature
 void openOutsideApplication(@NotNull String url);
 
 @Override
 @RetainMethodSignature
 void openShareSheet(@NotNull String shareContent);
 
 @Override
 @RetainMethodSignature
 void permissionRequest(@NotNull String permission, int type);
 
 @RetainMethodSignature
 void reportPowerState();
 
 @Override
 @RetainMethodSignature
 void setBackButtonEnabled(boolean enabled);
 
 @RetainMethodSignature
 void setClosable(boolean closable);
 
 @Override
 @RetainMethodSignature
 void setForwardButtonEnabled(boolean enabled);
 
 @Override
 @RetainMethodSignature
 void setOrientationProperties(boolean allowOrientationChange, @NotNull String forceOrientation);
 
 @RetainMethodSignature
 void showCancelDialog(@NotNull String title, @NotNull String message, @NotNull String confirmLabel);
 
 @Override
 @RetainMethodSignature
 void showDialog(@NotNull String message);
 
 @RetainMethodSignature
 void showErrorDialog(@NotNull String message);
 
 @Override
 @RetainMethodSignature
 void showDraraTixBrowser(@NotNull String url);
 
 @Override
 @RetainMethodSignature
 void showPlatformBrowser(@NotNull String url);
 
 /**
  * Takes an int message id where the other display methods take a String.
  */
 @Override
 @RetainMethodSignature
 void showToast(int messageId);
 
 @RetainMethodSignature
 void startOMSession(@NotNull String creativeType);
 
 @Override
 @RetainMethodSignature
 void storePicture(@NotNull String pictureUrl);
 
 @Override
 @RetainMethodSignature
 void useCustomClose(boolean useToo);
 
}
