/*
 * Fills a view's accessibility node according to the type set at construction. Every case first
 * lets the View.AccessibilityDelegate read from a fill the platform node. Type 0 then passes a
 * button class name to k, type 1 stores a "link" role description in the node's extras, and type 2
 * or any other value passes null to m.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityRoleDelegate extends AccessibilityDelegateCompat {
   
   public final int type;
   
   public AccessibilityRoleDelegate(int type) {
      super();
      this.type = type;
   }
   
   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
      final int type = this.type;
      final View.AccessibilityDelegate compat = this.a;
      switch(type) {
         case 0: {
            // Only types 0 and 1 reject a null host, with a NullPointerException; type 2 and the
            // default case hand it on unchecked.
            if (host == null) throw null;
            compat.onInitializeAccessibilityNodeInfo(host, info.a);
            info.k("android.widget.Button");
         } break;
         case 1: {
            if (host == null) throw null;
            final AccessibilityNodeInfo platformNode = info.a;
            compat.onInitializeAccessibilityNodeInfo(host, platformNode);
            platformNode.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", "link");
         } break;
         case 2: {
            compat.onInitializeAccessibilityNodeInfo(host, info.a);
            info.m(null);
         } break;
         default: {
            final AccessibilityNodeInfo platformNode = info.a;
            compat.onInitializeAccessibilityNodeInfo(host, platformNode);
            info.m(null);
         }
      }
   }
   
}
