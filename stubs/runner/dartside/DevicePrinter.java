/*
 * Stand-in for the device's print service, for the runner and the tests: Robolectric's print
 * manager has none, so it gives no job. Here print() gives a job as the system does once its print
 * dialog has queued it; the job stays queued until it is cancelled.
 */
package dartside;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PrintManager.class)
public class DevicePrinter {
    @RealObject
    private PrintManager printManager;
    private final Map<PrintJobId, PrintJobInfo> jobs = new HashMap<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(printJobName);
        info.setState(PrintJobInfo.STATE_QUEUED);
        jobs.put(info.getId(), info);
        return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, new PrintJobInfo(info)),
                ClassParameter.from(PrintManager.class, printManager));
    }

    @Implementation
    protected PrintJobInfo getPrintJobInfo(PrintJobId printJobId) {
        PrintJobInfo info = jobs.get(printJobId);
        return info == null ? null : new PrintJobInfo(info);
    }

    @Implementation
    protected void cancelPrintJob(PrintJobId printJobId) {
        jobs.get(printJobId).setState(PrintJobInfo.STATE_CANCELED);
    }
}
