/*
 * Runnable that sends a "launch" event carrying the app version name and lets OnlineReporter
 * handle the reply, on whichever thread executes it.
 */
package app.player;

// 启动报告
public final class OnlineReportTask implements Runnable {
    public final OnlineReporter reporter;

    public OnlineReportTask(OnlineReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        ReportApi.report("launch", AppUtils.getVersionName(), reporter);
    }
}
