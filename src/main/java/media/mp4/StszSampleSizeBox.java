/*
 * Supplies a track's sample sizes, either one fixed size or a list read entry by entry, and can
 * wrap them in a sample reader. Other constructors put a view, a DataHolder or an XML-defined
 * layout state into the same fields. Which constructor ran decides what data holds, and each
 * method casts data to the type it expects.
 */
package media.mp4;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;
import androidx.media3.common.util.Log;

import box.DataBox;

import common.MediaFormat;

import holder.DataHolder;

import java.util.ArrayList;

import reader.FixedSampleReader;
import reader.ReaderFactory;
import reader.SampleReader;

import util.ByteReader;
import util.DownloadActionName;

public final class StszSampleSizeBox implements SampleSizeBox, ReaderFactory {

    public int fixedSampleSize;
    public int sampleCount;
    public final Object data;
    // the constraints of the state's layout, kept by the state constructor
    public ConstraintSet constraints;

    public StszSampleSizeBox(int fixedSampleSize, int sampleCount, Object data) {
        this.fixedSampleSize = fixedSampleSize;
        this.sampleCount = sampleCount;
        this.data = data;
    }

    public StszSampleSizeBox(View view) {
        this.data = view;
    }


    /**
     * Reads the fixed size at byte 12 and the sample count right after it. This leaves the cursor
     * on the first per-sample entry, so readNextSampleSize can read the entries in order.
     */
    public StszSampleSizeBox(DataBox stsdAtom, MediaFormat format) {
        data = stsdAtom.data;

        ((ByteReader) data).setPosition(12);

        // a size of 0 means the samples have varying sizes
        int sampleSize = ((ByteReader) data).readUnsignedIntToInt();

        if ("audio/raw".equals(format.mimeType)) {
            // For raw audio the size must be a whole number of frames. With 2 bytes per sample and
            // 2 channels a frame is 4 bytes, so a size of 6 is replaced by 4. A size of 0 passes,
            // since 0 divides evenly.
            int pcmFrameSize = DownloadActionName.bytesPerSample(format.pcmEncoding) * format.channelCount;

            if (pcmFrameSize > 0 && sampleSize % pcmFrameSize != 0) {
                Log.w("BoxParsers", "Audio sample size mismatch. stsd sample size: "
                        + pcmFrameSize + ", stsz sample size: " + sampleSize);

                sampleSize = pcmFrameSize;
            }
        }

        fixedSampleSize = sampleSize == 0 ? -1 : sampleSize;
        sampleCount = ((ByteReader) data).readUnsignedIntToInt();
    }

    @Override
    public int getFixedSampleSize() {
        return fixedSampleSize;
    }


    @Override
    public int getSampleCount() {
        return sampleCount;
    }

    @Override
    public int readNextSampleSize() {
        // With varying sizes, each call consumes the next entry, so callers call it once per
        // sample, in order, at most sampleCount times.
        return fixedSampleSize == -1 ? ((ByteReader) data).readUnsignedIntToInt() : fixedSampleSize;
    }

    @Override
    public SampleReader createSampleReader() {
        // Works only when data is a DataHolder, such as the one the no-argument constructor
        // creates.
        return new FixedSampleReader(fixedSampleSize, sampleCount, (DataHolder) data);
    }

    public StszSampleSizeBox() {
        data = new DataHolder
                (21);
        fixedSampleSize = 8000;
        sampleCount = 8000;
    }

    /**
     * Reads the State styleable attributes. Index 0 stores a resource id in fixedSampleSize and
     * index 1 stores one in sampleCount. When that second resource is a layout, it is inflated
     * without a parent and its ConstraintLayout constraints are cloned into constraints.
     */
    public StszSampleSizeBox(Context context, XmlResourceParser parser) {
        data = new ArrayList<>();
        sampleCount = -1;

        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                R.styleable.State);

        int count = attributes.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);

            if (attr == 0) {
                fixedSampleSize = attributes.getResourceId(attr, fixedSampleSize);
            } else if (attr == 1) {

                sampleCount = attributes.getResourceId(attr, sampleCount);

                String type = context.getResources().getResourceTypeName(sampleCount);
                context.getResources().getResourceName(sampleCount);

                if ("layout".equals(type)) {
                    ConstraintSet set = new ConstraintSet();

                    LayoutInflater flater = LayoutInflater.from(context);
                    ConstraintLayout constraintLayout = (ConstraintLayout) flater.inflate(sampleCount, null);


                    set.clone(constraintLayout);
                    constraints = set;
                }
            }
        }

        attributes.recycle();

    }

}
