package com.calrerex.fhirp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays Android's part for services. Robolectric's job scheduler drops the work enqueued with a job;
 * this shadow (a test's {@code @Config(shadows = ServiceHost.class)}) keeps it as the system does,
 * across a parcel, and {@link #runJobs} runs it: binds the job's service and starts the job, handing
 * out the work until none is left. {@link #runStartedService} runs a service the app started.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ServiceHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
  private static final List<JobInfo> jobs = new ArrayList<>();
  private static final List<ArrayDeque<JobWorkItem>> work = new ArrayList<>();

  @Implementation
  @Override
  public int enqueue(JobInfo job, JobWorkItem item) {
    Parcel parcel = Parcel.obtain();
    item.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    synchronized (jobs) {
      jobs.add(job);
      work.add(new ArrayDeque<>(List.of(JobWorkItem.CREATOR.createFromParcel(parcel))));
    }
    parcel.recycle();
    return super.enqueue(job, item);
  }

  @Resetter
  public static void clear() {
    synchronized (jobs) {
      jobs.clear();
      work.clear();
    }
  }

  /** Runs the enqueued work of each job in a new instance of its service; returns when it is all done. */
  public static void runJobs() throws Exception {
    while (true) {
      JobInfo job;
      ArrayDeque<JobWorkItem> items;
      synchronized (jobs) {
        if (jobs.isEmpty())
          return;
        job = jobs.remove(0);
        items = work.remove(0);
      }
      Service service = Robolectric.buildService(
          Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
      Intent bind = new Intent().setComponent(job.getService());
      AtomicBoolean done = new AtomicBoolean();
      IJobCallback callback = new IJobCallback.Stub() {
        @Override
        public JobWorkItem dequeueWork(int jobId) {
          synchronized (items) {
            done.set(items.isEmpty());
            return items.poll();
          }
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) {
          done.set(true);
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) {
          if (!ongoing)
            done.set(true);
        }

        @Override
        public boolean completeWork(int jobId, int workId) {
          return true;
        }

        @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) {}
        @Override public void acknowledgeGetTransferredDownloadBytesMessage(int a, int b, long c) {}
        @Override public void acknowledgeGetTransferredUploadBytesMessage(int a, int b, long c) {}
        @Override public void updateEstimatedNetworkBytes(int a, JobWorkItem b, long c, long d) {}
        @Override public void updateTransferredNetworkBytes(int a, JobWorkItem b, long c, long d) {}
        @Override public void setNotification(int a, int b, Notification c, int d) {}
      };
      IJobService.Stub.asInterface(service.onBind(bind)).startJob(new JobParameters(callback.asBinder(), null,
          job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
      AppHost.waitFor(done::get);
    }
  }

  /** Creates the service that the app last started and hands it the start intent; returns it. */
  public static Service runStartedService() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    try {
      return Robolectric.buildService(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
          .create().startCommand(0, 1).get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }
}
