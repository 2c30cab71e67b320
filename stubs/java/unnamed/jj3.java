/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The update component: provides the one update manager.
 */
package unnamed;

public final class jj3 {
    public final Provider a;

    public jj3(j73 module) {
        this.a = new Provider(module);
    }

    public static final class Provider {
        private final j73 module;
        private Object instance;

        Provider(j73 module) {
            this.module = module;
        }

        public synchronized Object zza() {
            if (instance == null) {
                oj3 registry = new oj3();
                bk3 service = new bk3(module.a, registry);
                instance = new dj3(service, registry, module.a);
            }
            return instance;
        }
    }
}
