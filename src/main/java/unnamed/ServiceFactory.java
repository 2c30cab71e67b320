/*
 * Function0 that passes the stored Context to one static factory method chosen by kind: two
 * UnityAdsModule methods for kinds 0 and 1, and two com.inmobi.media methods for kind 2 and any
 * other value.
 */
package unnamed;

import android.content.Context;

import com.unity3d.services.core.di.UnityAdsModule;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
	public final int kind;
	public final Context context;

	public ServiceFactory(Context context, int kind) {
		this.kind = kind;
		this.context = context;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:

				return UnityAdsModule.a(this.context);
			case 1:

				return UnityAdsModule.d(this.context);
			case 2:

				return com.inmobi.media.r.a(this.context);
			default:

				return com.inmobi.media.x.a(this.context);
		}
	}
}
