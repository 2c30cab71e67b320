/*
 * A two-argument suspend lambda that runs one of three banner callbacks for a BannerPresenter,
 * chosen by variant. Variant 0 reports the ad closed, 1 completes the pending load result with
 * true and then clears it, and any other value reports a click. create and invoke both build a
 * fresh instance with the same presenter and variant and the given continuation. invokeSuspend
 * then does the work without suspending and returns Unit.
 */
package unnamed;

import com.draratix.android.sdk.banner.DraraTixBannerListener;
import com.draratix.android.sdk.banner.DraraTixBannerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BannerEventLambda extends SuspendLambdaBase implements Function2 {
    // 0: ad closed, 1: load result, other: ad clicked
    public final int variant;
    /**
     * The callbacks read this presenter's bannerHolder field, which may be null; in that case
     * every variant returns without doing anything.
     */
    public final BannerPresenter bannerHolder;

    public BannerEventLambda(BannerPresenter presenter, Continuation continuation, int i) {
        // Arity 2 matches Function2: one ignored argument plus the continuation.
        super(2, continuation);
        variant = i;
        bannerHolder = presenter;
    }

    @Override
    public final Continuation create(Object arg, Continuation continuation) {
        // Any variant other than 0 or 1 is turned into 2, and invokeSuspend's default branch
        // treats 2 the same as any other value.
        switch (variant) {
            case 0:
                return new BannerEventLambda(bannerHolder, continuation, 0);
            case 1:
                return new BannerEventLambda(bannerHolder, continuation, 1);
            default:
                return new BannerEventLambda(bannerHolder, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        // The first argument is ignored; only the continuation is used, so the new instance
        // completes into the caller's continuation.
        Continuation continuation = (Continuation) arg2;
        switch (variant) {
            case 0:
                return new BannerEventLambda(bannerHolder, continuation, 0).invokeSuspend(Unit.INSTANCE);
            case 1:
                return new BannerEventLambda(bannerHolder, continuation, 1).invokeSuspend(Unit.INSTANCE);
            default:
                return new BannerEventLambda(bannerHolder, continuation, 2).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (variant) {
            case 0: {
                CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If obj holds a failed Result, this rethrows its exception before any callback
                // runs.
                ResultKt.throwOnFailure(obj);
                BannerHolder holder = bannerHolder.bannerHolder;
                if (holder != null) {
                    // The close event uses the view reached through the holder's container rather
                    // than holder.bannerView; a null inner container drops the event.
                    BannerContainer bannercontainer = holder.container.inner;
                    if (bannercontainer != null) {
                        DraraTixBannerView hyprbanner = bannercontainer.view;
                        // With no listener registered, the event is dropped without error.
                        DraraTixBannerListener listener = hyprbanner.getListener();
                        if (listener != null) {
                            listener.onAdClosed(hyprbanner);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                BannerHolder holder = bannerHolder.bannerHolder;
                if (holder != null) {
                    DraraTixBannerView view = holder.bannerView;
                    // result is a one-shot callback: it is called with true and then cleared, so a
                    // later load event can't fire it again; it is cleared even when it was already
                    // null.
                    Function1 function = view.result;
                    if (function != null) {
                        function.invoke(true);
                    }
                    view.result = null;
                }
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                BannerHolder holder = bannerHolder.bannerHolder;
                if (holder != null) {
                    DraraTixBannerView view = holder.bannerView;
                    DraraTixBannerListener listener = view.getListener();
                    if (listener != null) {
                        // Unlike the close branch, the click branch uses holder.bannerView
                        // directly.
                        listener.onAdClicked(view);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
