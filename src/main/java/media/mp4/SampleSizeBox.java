/*
 * Gives a track's sample count and its sample sizes, either one fixed size or sizes read one
 * sample at a time.
 */
package media.mp4;

public interface SampleSizeBox {
    int readNextSampleSize();

    int getFixedSampleSize();

    int getSampleCount();
}
