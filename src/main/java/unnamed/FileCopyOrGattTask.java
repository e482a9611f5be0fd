/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 writes a Bluetooth GATT descriptor value;
 * any other kind copies a local file into a content URI and returns the URI string. The three
 * loosely typed fields are cast per kind, so a mismatched kind fails with ClassCastException.
 * Checked exceptions are rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.net.Uri;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Objects;

public final class FileCopyOrGattTask implements Task {

    public final int kind;
    public final Object target;
    public final Parcelable parcelable;
    public final Serializable payload;

    public FileCopyOrGattTask(Object target, Parcelable parcelable, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.parcelable = parcelable;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            switch(this.kind) {
                case 0: {
                    return BluetoothLePlugin.writeDescriptorCompat(((BluetoothGatt)this.target), ((BluetoothGattDescriptor)this.parcelable), ((byte[])this.payload));
                }
                default: {
                    DownloadsPlugin exporter = (DownloadsPlugin)this.target;
                    Uri uri = (Uri)this.parcelable;
                    String path = (String)this.payload;
                    // Mode "wt" opens for writing and truncates, so a shorter file leaves none of
                    // the old trailing bytes.
                    OutputStream outputStream = exporter.context.getContentResolver().openOutputStream(uri, "wt");
                    Objects.requireNonNull(outputStream);
                    try {
                        FileInputStream fileInputStream = new FileInputStream(path);
                        try {
                            // Copies with a 0x40000-byte (256 KiB) buffer.
                            MediaUtils.copyStream(fileInputStream, outputStream, 0x40000);
                        }
                        catch(Throwable copyError) {
                            // On a copy failure the input is closed with the error attached and
                            // the error is rethrown. The outer catch then closes the output the
                            // same way. On success the input closes first, then the output.
                            MiscUtils.closeFinally(fileInputStream, copyError);
                            throw copyError;
                        }
                        fileInputStream.close();
                    }
                    catch(Throwable error) {
                        MiscUtils.closeFinally(outputStream, error);
                        throw error;
                    }
                    outputStream.close();
                    return uri.toString();
                }
            }
        }
        catch(Throwable error) {
            // Lets IOException and other checked errors escape invoke, which declares none.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
