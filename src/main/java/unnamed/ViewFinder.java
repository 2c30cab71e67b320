/*
 * Function0 lookup for one child of a SecondLayerView: index 0 to 3 find the app bar, the content
 * ViewPager, the footer and the header by resource id, and any other index finds the toolbar, each
 * cast to its widget type.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.usercentrics.sdk.ui.secondLayer.component.footer.UCSecondLayerFooter;
import com.usercentrics.sdk.ui.secondLayer.component.header.UCSecondLayerHeader;
import com.fenvavel.klondike.R;

import kotlin.jvm.functions.Function0;

public final class ViewFinder extends LambdaBase implements Function0 {
    public final int index;
    public final SecondLayerView owner;

    public ViewFinder(SecondLayerView owner, int index) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int index = this.index;
        // SecondLayerView is used here as a plain View. findViewById searches the view and its
        // descendants and returns null when no view has the id, and the casts below pass that null
        // through unchanged.
        View owner = this.owner;
        switch (index) {
            case 0:
                return (AppBarLayout) owner.findViewById(R.id.ucAppBar);
            case 1:
                return (ViewPager) owner.findViewById(R.id.ucContentViewPager);
            case 2:
                return (UCSecondLayerFooter) owner.findViewById(R.id.ucFooter);
            case 3:
                return (UCSecondLayerHeader) owner.findViewById(R.id.ucHeader);
            default:
                return (Toolbar) owner.findViewById(R.id.ucToolbar);
        }
    }
}
