/*
 * Stores the edit flag and requests a redraw; it draws no content of its own and handles no
 * touches.
 */
package components;

import android.content.Context;
import android.view.View;

/** Placeholder for a text sticker; only the edit flag is kept. */
public class TextStickerView extends View {

    private boolean inEdit;

    public TextStickerView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
