/*
 * Supplies DanmuCell rows to an adapter view. It inflates item_danmu with the overlay service as
 * context and fills the row's user, text and reply fields.
 */
package app.overlay.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

import java.util.List;

import kotlin.collections.EmptyList;

public final class DanmuAdapter extends BaseAdapter {
    public final OverlayService this$0;
    /**
     * Starts as the shared empty list, so getCount is 0 before any data is assigned. Every element
     * must be a DanmuCell because getView casts it.
     */
    public List items = EmptyList.INSTANCE;

    public DanmuAdapter(OverlayService overlayService) {
        this.this$0 = overlayService;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the item, when the
        // list changes.
        return (long) i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        DanmuCell danmuCell = (DanmuCell) this.items.get(i);
        // A recycled row is reused as is. Only a null one is inflated, with attachToRoot false so
        // that the adapter view attaches it itself.
        if (view == null) {
            view = LayoutInflater.from(this.this$0).inflate(R.layout.item_danmu, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.iss_tv_user)).setText(danmuCell.user);
        ((TextView) view.findViewById(R.id.iss_tv_text)).setText(danmuCell.text);
        ((TextView) view.findViewById(R.id.iss_tv_reply)).setText(danmuCell.reply);
        return view;
    }
}
