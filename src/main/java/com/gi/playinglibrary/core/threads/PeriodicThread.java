/*
 * Runs a loop of saveState, performWork and a sleep of interval milliseconds while the subclass's
 * shouldContinue holds. The subclass supplies the worker slot through getWorker and setWorker; run
 * claims the slot before looping and clears it after, and a thread that finds the slot already
 * taken interrupts that worker and exits without working.
 */
package com.gi.playinglibrary.core.threads;

public abstract class PeriodicThread extends Thread {

    protected int interval;
    protected boolean interruptFlag;

    public PeriodicThread(int iInterval) {
        this.interval = iInterval;
        this.interruptFlag = true;
    }

    public boolean hasWorker() {
        return this.getWorker() != null;
    }

    public void setActive(boolean iActive) {
        if(!iActive) {
            this.setWorker(null);
        }
        else {
            this.setWorker(this);
        }
    }

    public void setInterruptFlag(boolean iFlag) {
        this.interruptFlag = iFlag;
    }

    public void interruptWorker() {

        Thread t = getWorker();

        if(t != null && t.isAlive()) {
            t.interrupt();
        }
    }

    @Override
    public void run() {
        super.run();

        this.restoreState();


        if(!this.hasWorker()) {
            this.setActive(true);
            boolean error = false;
            while(this.shouldContinue() && !error) {

                try {
                    this.saveState();
                    this.performWork();
                    Thread.sleep(this.interval);
                }
                catch(InterruptedException ex) {
                    this.setInterruptFlag(true);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    error = true;
                }
            }
            this.setActive(false);

        }
        else {
            this.interruptWorker();
        }
    }

    public abstract boolean shouldContinue();

    public abstract Thread getWorker();

    public abstract void setWorker(Thread worker);

    public abstract void saveState();

    public abstract void restoreState();

    public abstract void performWork();

}
