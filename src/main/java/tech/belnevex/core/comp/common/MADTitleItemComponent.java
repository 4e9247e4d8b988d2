/*
 * Component that builds a title-item view from a context and a TitleItemModel.
 */
package tech.belnevex.core.comp.common;

import android.content.Context;
import android.view.View;

import tech.belnevex.core.comp.model.TitleItemModel;

public abstract class MADTitleItemComponent extends MADComponent {

    public abstract View createView(Context context, TitleItemModel titleItemModel);
}
