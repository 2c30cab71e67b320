/*
 * A SerialDescriptor that holds a factory for the real descriptor instead of the descriptor
 * itself. The constructor hands the factory to LazyUtils.lazy. Every interface method fetches the
 * descriptor through getDescriptor and forwards the call unchanged, so all answers come from the
 * descriptor the factory builds.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class LazySerialDescriptor implements SerialDescriptor {
    public final LazyImpl lazyDescriptor;

    public LazySerialDescriptor(Function0<? extends SerialDescriptor> objectFactory) {
        // Only wraps the factory here; the descriptor is obtained through lazyDescriptor.getValue
        // whenever getDescriptor runs.
        this.lazyDescriptor = LazyUtils.lazy(objectFactory);
    }

    public final SerialDescriptor getDescriptor() {
        // Casts the stored value on every call, so each forwarding method pays for one getValue
        // lookup.
        return (SerialDescriptor) this.lazyDescriptor.getValue();
    }

    /**
     * Each method from here on passes its argument unchanged to the resolved descriptor and
     * returns that result. Behaviour on a bad index or name is therefore that descriptor's.
     */
    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int c(String name) {
        return getDescriptor().c(name);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final SerialDescriptor d(int i) {
        return getDescriptor().d(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int e() {
        return getDescriptor().e();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String f(int i) {
        return getDescriptor().f(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final List<Annotation> g(int i) {
        return getDescriptor().g(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final DescriptorKind getKind() {
        return getDescriptor().getKind();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String h() {
        return getDescriptor().h();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean i(int i) {
        return getDescriptor().i(i);
    }
}
