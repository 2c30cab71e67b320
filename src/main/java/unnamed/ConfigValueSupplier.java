/*
 * Builds a value from a LayerModel on demand, with the variant given at construction choosing what
 * to build. Variant 0 returns the model's entries as a list, filtered by the layer mode. Any other
 * variant returns the content label wrapped in a LabelValue, or null. The model's fields are read
 * on every call rather than copied at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ConfigValueSupplier extends BaseLambda implements Function0
{
    public final int variant;
    public final LayerModel model;
    
    public ConfigValueSupplier(final LayerModel model, final int variant) {
        super(0);
        this.variant = variant;
        this.model = model;
    }
    
    @Override
    public final Object invoke() {
        final int variant = this.variant;
        final int kept = 1;
        final LayerModel model = this.model;
        switch (variant) {
            default: {
                final String label = (String)model.content.label;
                // A null label yields null; a non-null label also yields null when StringsKt.M
                // returns true for it.
                return label != null && !StringsKt.M(label) ? new LabelValue(label) : null;
            }
            case 0: {
                final LayerMode mode = model.mode;
                // URL entries are left out when only the first layer is shown or the layer is hidden.
                int skipUrls;
                if (mode != LayerMode.FIRST_LAYER_ONLY && mode != LayerMode.HIDDEN) {
                    skipUrls = 0;
                }
                else {
                    skipUrls = 1;
                }
                final Iterable iterable = (List)model.content.entries;
                final ArrayList<LayerEntry> list = new ArrayList<LayerEntry>();
                // Filtering keeps the original order. For example, with mode HIDDEN, entries [A,
                // URL, B] become [A, B], while in any other mode all three are kept.
                for (final Object next : iterable) {
                    int keep;
                    if (skipUrls != 0 && ((LayerEntry)next).type == EntryType.URL) {
                        keep = 0;
                    }
                    else {
                        keep = kept;
                    }
                    if (keep != 0) {
                        list.add((LayerEntry)next);
                    }
                }
                // The filtered ArrayList goes through ListUtils.toList before it is returned; an
                // empty source gives an empty filtered list.
                return ListUtils.toList(list);
            }
        }
    }
}
