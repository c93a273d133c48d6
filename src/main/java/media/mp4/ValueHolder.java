/*
 * Serves several unrelated roles chosen by kind: a growable list of longs, a brand list reported
 * as unsupported, an alert dialog builder, a bottom-sheet click action, a wrapper that maps
 * another resource loader's results, and a reader of length-prefixed integers. Each constructor
 * fixes kind and stores a different object in payload and a different number in size. Each method
 * casts payload to the type its matching constructor stored, so it works only on instances made
 * that way.
 */
package media.mp4;

import alert.ChoiceAdapter;
import alert.DialogController;
import alert.DialogParams;
import alert.ItemClickRelay;
import alert.SimpleAlertDialog;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.AbsListView;

import androidx.media3.common.MediaMetadata;

import callbacks.ResultMapper;

import collect.IntList;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import concurrent.ImmediateExecutor;
import concurrent.PendingResult;

import extractor.PeekableInput;
import extractor.RejectionReason;

import items.ListItem;

import java.util.ArrayList;
import java.util.Arrays;

import support.Checks;

import util.ByteReader;
import util.DownloadActionName;
import util.ResourceLoader;

import viewaction.ViewAction;

public final class ValueHolder implements RejectionReason, ViewAction, ResourceLoader {

    public final int kind;

    public Object payload;
    public int size;


    public ValueHolder(int size, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.size = size;
    }

    /**
     * Appends to the long[] payload, doubling it when full. With capacity 4 and size 4, the array
     * grows to 8 before the value is written at index 4.
     */
    public void add(long y14) {

        // double the capacity when full
        if (this.size == ((long[]) this.payload).length) {
            this.payload = Arrays.copyOf((long[]) this.payload, this.size * 2);
        }


        ((long[]) this.payload)[this.size++] = y14;
    }

    public void addAll(long[] values) {
        int newSize = this.size + values.length;
        long[] current = (long[]) this.payload;
        if (newSize > current.length) {
            // Grows to the larger of double the capacity and the needed size. For example,
            // capacity 4 with size 3 plus 10 values needs 13, which is more than 8, so 13 is used.
            this.payload = Arrays.copyOf(current, Math.max(current.length * 2, newSize));
        }
        System.arraycopy(values, 0, (long[]) this.payload, this.size, values.length);
        this.size = newSize;
    }

    /**
     * Builds a dialog from the DialogParams in payload, using size as the theme. A custom title
     * view takes the place of both title and icon, and a list view is inflated only when an
     * adapter is set.
     */
    public SimpleAlertDialog create() {
        DialogParams params = (DialogParams) this.payload;
        SimpleAlertDialog dialog = new SimpleAlertDialog(params.context, this.size);
        View customTitleView = params.customTitleView;
        DialogController controller = dialog.controller;
        if (customTitleView != null) {
            controller.customTitleView = customTitleView;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView titleView = controller.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = params.icon;
            if (icon != null) {
                controller.icon = icon;
                ImageView iconView = controller.iconView;
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(icon);
                }
            }
        }
        if (params.adapter != null) {
            AbsListView listView = (AbsListView) params.inflater.inflate(controller.listLayout, null);
            int itemLayout = params.singleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            Object adapter = params.adapter;
            controller.adapter = adapter == null
                    ? new ChoiceAdapter(params.context, itemLayout, android.R.id.text1, null)
                    : (ListAdapter) adapter;
            controller.checkedItem = params.checkedItem;
            if (params.clickListener != null) {
                listView.setOnItemClickListener(new ItemClickRelay(params, controller));
            }
            if (params.singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = listView;
        }
        // Every dialog can be cancelled, also by touching outside, and has no cancel or dismiss
        // listener. Only a key listener is carried over from the params.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener keyListener = params.keyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    /**
     * Throws for any index outside 0 to size - 1, even when the backing array is larger.
     */
    public long get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Invalid index "
                    + index + ", size is " + this.size);
        }
        return ((long[]) this.payload)[index];
    }



    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior) this.payload).setState(this.size);

        return true;
    }


    /**
     * True only when size is from 200 to 299 inclusive.
     */
    public boolean isSuccessCode() {
        return size >= 200 && size < 300;
    }

    public ValueHolder(int type) {
        this.kind = 5;
        this.payload = new long[type];
    }



    /**
     * Copies the brands so later changes to the caller's array do not reach this holder, and null
     * or empty gives IntList.EMPTY. type is kept in size and reported as the major brand by
     * toString.
     */
    public ValueHolder(int[] brands, int type) {

        this.kind = 0;
        this.size = type;


        IntList compatibleBrands = IntList.EMPTY;

        if (brands != null && brands.length != 0) {
            int[] brandsCopy = Arrays.copyOf(brands, brands.length);
            compatibleBrands = new IntList(brandsCopy, brandsCopy.length);
        }

        this.payload = compatibleBrands;
    }



    public ValueHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.payload = context;
                this.size = -1;
                return;
            default: {
                // The theme is resolved twice, first from 0 and then from that result for the
                // wrapped context. size keeps the first result, which create uses.
                int theme = SimpleAlertDialog.resolveTheme(context, 0);
                this.payload = new DialogParams(
                        new ContextThemeWrapper(context, SimpleAlertDialog.resolveTheme(context, theme)));
                this.size = theme;
                return;
            }
        }
    }

    public ValueHolder(int length, ListItem[] items) {
        this.kind = 3;
        this.size = length;
        this.payload = items;
    }


    @Override
    public PendingResult parseMedia(MediaMetadata dataSource) {
        // A null result from the wrapped loader is returned as null. Any other result is mapped by
        // ResultMapper through ImmediateExecutor.
        PendingResult prepareFuture = ((ResourceLoader) this.payload).parseMedia(dataSource);

        if (prepareFuture == null) {
            return null;
        }

        return Checks.transform(prepareFuture, new ResultMapper(1, this), ImmediateExecutor.INSTANCE);
    }

    @Override
    public PendingResult parseUri(Uri url) {
        PendingResult planning = ((ResourceLoader) this.payload).parseUri(url);

        return Checks.transform(planning, new ResultMapper(1, this), ImmediateExecutor.INSTANCE);
    }

    @Override
    public PendingResult parseBytes(byte[] segment) {
        PendingResult loaded = ((ResourceLoader) this.payload).parseBytes(segment);

        return Checks.transform(loaded, new ResultMapper(1, this), ImmediateExecutor.INSTANCE);
    }


    public ValueHolder(int result, Notification notification) {
        this.kind = 7;
        this.size = result;
        // Throws NullPointerException for a null notification.
        notification.getClass();
        this.payload = notification;
    }


    public ValueHolder(String func, int size) {
        this.kind = 4;
        this.size = size;
        this.payload = (func == null) ? "" : func;
    }



    /**
     * Peeks one length byte, then as many more as it has zero bits before its marker bit, into the
     * 8-byte ByteReader made by the no-argument constructor. With bytes 0x41 0x23 the marker is
     * bit 64, so one more byte follows: 0x01, then 0x123, which is 291. A first byte 0x81 gives 1
     * with no extra bytes. size grows by the bytes read, two in the first example.
     */
    public long readVarInt(PeekableInput input) {
        input.peekFully(((ByteReader) this.payload).data, 0, 1, false);

        // the first byte carries the length marker
        long value = ((ByteReader) this.payload).data[0] & 0xff;

        if (value == 0) {
            // A zero first byte has no marker bit, so Long.MIN_VALUE is returned and size is left
            // unchanged.
            return Long.MIN_VALUE;
        }

        int stride = 128;
        int offsetLength = 0;

        // Because the first byte is nonzero, the loop ends within eight steps. At most seven more
        // bytes are needed, and they fit in the 8-byte buffer.
        while ((value & stride) == 0) {
            stride >>= 1;
            offsetLength++;
        }

        // drop the length marker bit
        value &= ~stride;

        input.peekFully(((ByteReader) this.payload).data, 1, offsetLength, false);

        for (int i = 0; i < offsetLength; i++) {
            value = (value << 8) | (((ByteReader) this.payload).data[i + 1] & 0xFF);
        }

        this.size += (offsetLength + 1);
        return value;
    }

    public ValueHolder(boolean first, boolean second, boolean third) {
        this.kind = 9;
        this.size = (!first && !second && !third) ? 0 : 1;
    }

    public ValueHolder() {
        this.kind = 10;
        this.payload = new ByteReader(8);
    }



    @Override
    public String toString() {
        // Only kind 0 has custom text, naming the major brand from size and each compatible brand
        // through DownloadActionName.typeToString.
        switch (this.kind) {
            case 0: {
                IntList brands = (IntList) this.payload;

                ArrayList<String> arrayList = new ArrayList<>(brands.length);

                for (int i = 0; i < brands.length; i++) {
                    arrayList.add(DownloadActionName.typeToString(brands.get(i)));
                }

                return "UnsupportedBrands{major=" + DownloadActionName.typeToString(size) + ", compatible=" + arrayList + "}";
            }
            default:
                return super.toString();
        }
    }
}
