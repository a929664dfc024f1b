/*
 * Turns raw scan progress into a paced series of values that its own thread passes to a
 * ScanListener. Callers feed values through onProgress. In modes 0 and 1 this replaces
 * pendingProgress with evenly spaced values. In mode 2 it appends one entry per new whole percent.
 * run polls one value per delay, stores it as lastProgress and reports it. finish makes the thread
 * report onScanFinished once a poll finds nothing left and then end. stopTicking ends the loop and
 * drops pending values.
 */
package com.ralrobex.boost.file.module.clean.util;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ProgressThread extends Thread {
   public static final ProgressThread.Companion Companion = new ProgressThread.Companion();
   private long lastProgress;
   private long enqueuedProgress;
   private Queue<Long> pendingProgress;
   private volatile boolean stopped;
   private volatile boolean finishing;
   private long lastPercent;
   private long delay;
   private int steps;
   private long minStep;
   private int mode;
   private ScanListener listener;

   /**
    * Mode 2 ticks every 35 ms and leaves minStep at 0. Every other mode ticks every 200 ms with 20
    * steps per update.
    */
   public ProgressThread(ScanListener listener, int mode) {
      this.listener = listener;
      this.mode = mode;
      if (this.mode == 2) {
         this.delay = 35L;
         this.steps = 60;
      } else if (this.mode == 1) {
         this.delay = 200L;
         this.steps = 20;
         this.minStep = 0L;
      } else {
         this.delay = 200L;
         this.steps = 20;
         this.minStep = 0L;
      }

   }

   public final void setListener(ScanListener listener) {
      this.listener = listener;
   }

   public final void startRunning() {
      this.start();
   }

   public final void stopTicking() {
      this.stopped = true;
      if (this.pendingProgress != null) {
         Queue<Long> queue = this.pendingProgress;
         queue.clear();
      }

   }

   public final void finish() {
      this.finishing = true;
   }

   /**
    * Input is ignored once stopTicking or finish has been called.
    */
   public final void onProgress(long fromProgress) {
      if (this.stopped || this.finishing) {
         return;
      }

      if (this.mode == 2) {
         this.enqueueStep(fromProgress);
      } else {
         this.enqueueLinear(fromProgress);
      }

   }

   /**
    * The target is clamped to at least lastProgress, so the shown value never moves backwards, and
    * the old queue is replaced rather than extended. Example: lastProgress 100, fromProgress 300,
    * steps 20 queues 110, 120, … 300. The multiply comes before the divide so small gaps keep
    * precision: a gap of 7 gives 7*3/20 = 1 at step 3.
    */
   private final void enqueueLinear(long fromProgress) {
      this.enqueuedProgress = fromProgress;
      if (this.enqueuedProgress < this.lastProgress) {
         this.enqueuedProgress = this.lastProgress;
      }

      Queue<Long> queue = new LinkedBlockingQueue<>();
      if (this.enqueuedProgress - this.lastProgress >= this.minStep) {
         queue.clear();
         int stepCount = this.steps;
         if (1 <= stepCount) {
            int step = 1;

            while(true) {
               queue.add(this.lastProgress + (this.enqueuedProgress - this.lastProgress) * (long)step / (long)this.steps);
               if (step == stepCount) {
                  break;
               }

               ++step;
            }
         }
      } else {
         queue.add(this.enqueuedProgress);
      }

      this.pendingProgress = queue;
   }

   private final void enqueueStep(long fromProgress) {
      // Drops a value above 99 that arrives before any value has been shown.
      if (fromProgress > 99L && this.lastProgress == 0L) {
         return;
      }

      if (fromProgress > this.lastPercent) {
         // Any value above 98 queues only 99, so this path never queues 100. Otherwise every
         // percent in between is queued: lastPercent 3 and fromProgress 6 queue 4, 5 and 6.
         if (fromProgress > 98L) {
            this.enqueue(99L);
         } else {
            long count = fromProgress - this.lastPercent;
            if (1L <= count) {
               long offset = 1L;

               while(true) {
                  this.enqueue(this.lastPercent + offset);
                  if (offset == count) {
                     break;
                  }

                  ++offset;
               }
            }
         }

         this.lastPercent = fromProgress;
      }

   }

   /**
    * Only values above enqueuedProgress are added, so the queue stays strictly increasing and
    * repeats are dropped.
    */
   private final void enqueue(long progress) {
      if (this.pendingProgress == null) {
         this.pendingProgress = new LinkedBlockingQueue<>();
      }

      if (progress > this.enqueuedProgress) {
         Queue<Long> queue = this.pendingProgress;
         if (queue != null) {
            queue.add(progress);
         }

         this.enqueuedProgress = progress;
      }

   }

   @Override
   public void run() {
      Long res = null;

      while(!this.stopped) {
         if (this.pendingProgress != null) {
            Queue<Long> queue = this.pendingProgress;
            res = queue.poll();
         }

         ScanListener currentListener;
         if (res != null) {
            this.lastProgress = (long)res;
            currentListener = this.listener;
            if (currentListener != null) {
               currentListener.onScanProgress((long)res, this.delay);
            }
         } else if (this.finishing) {
            Queue<Long> queue = this.pendingProgress;
            Boolean empty = queue != null ? queue.isEmpty() : true;

            if (empty) {
               ScanListener finishListener = this.listener;
               if (finishListener != null) {
                  finishListener.onScanFinished();
               }
            }

            break;
         }

         try {
            // The pause runs on every pass, including passes that showed nothing, so at most one
            // value is shown per delay. An interrupt only prints a stack trace; only the stopped
            // flag ends the loop.
            Thread.sleep(this.delay);
         } catch (InterruptedException e) {
             e.printStackTrace();
         }
      }

   }

   public static final class Companion {
      private Companion() {
      }
   }
}
