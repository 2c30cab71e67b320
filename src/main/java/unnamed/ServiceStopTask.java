/*
 * A Runnable that stops a service when it runs, choosing how by kind. Any kind other than 6 calls
 * the service's own stopSelf. For kind 6 the cast throws ClassCastException unless the service is
 * a PreloadWebViewService.
 */
package unnamed;

import android.app.Service;

import com.ellelin.mobile.api.minigames.PreloadWebViewService;

/**
 * A delayed stop of a service; kind 6 stops a PreloadWebViewService.
 */
public final class ServiceStopTask implements Runnable {
    private final Service service;
    private final int kind;

    public ServiceStopTask(Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                PreloadWebViewService.requestStop((PreloadWebViewService) service);
                break;
            default:
                service.stopSelf();
                break;
        }
    }
}
