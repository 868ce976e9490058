/*
 * Plays one song as timed sound cues on a SoundManager, using PeriodicThread's loop for a single
 * pass. Each note pairs a label with a start time in seconds, and the label's position in the
 * active label table is the cue index. The worker slot and the shared note and index lists are
 * static, so every SongThread sees them: run publishes this thread's notes in restoreState, and
 * saveState reads them back just before performWork, so notes stored there in between are what
 * gets played.
 */
package com.gi.playinglibrary.core.threads;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.data.NamedValue;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.utils.SoundManager;

import java.util.List;

public class SongThread extends PeriodicThread {

    private static Thread worker;
    private static List<NamedValue> sharedNotes;
    private static List<Integer> sharedIndices;
    private SoundManager player;
    private List<NamedValue> notes;
    private boolean running;
    private boolean interrupted;
    private List<Integer> savedIndices;
    private String songName;
    private String [] activeLabels;
    protected PlayingCallback callback;
    private String[] numberLabels = {"1","2","3","4","5","6","7","8","9", "10", "11", "12", "13"};
    private String[] chordLabels = {"C4", "C#4", "D4", "D#4", "E4", "F4", "F#4", "G4", "G#4", "A4", "A#4", "B4", "C5"};

    public SongThread(SoundManager player, String type, List<NamedValue> notes, String labelType, String [] labels, String title, PlayingCallback callback) {
        super(100);
        this.player = player;
        this.notes = notes;
        this.running = true;
        this.interrupted = false;
        this.notes = notes;
        this.songName = title;
        this.callback = callback;

        // labelType picks the table: numbers, chords, or custom with the caller's labels, falling
        // back to numbers when labels is null; a null or other value leaves activeLabels unset.
        if(labelType != null) {
            if(labelType.equals("numbers")) {
                activeLabels = numberLabels;
            } else if(labelType.equals("chords")) {
                activeLabels = chordLabels;
            } else if(labelType.equals("custom")) {
                if(labels != null) {
                    activeLabels = labels;
                } else {
                    activeLabels = numberLabels;
                }
            }
        }
    }

    @Override
    public boolean shouldContinue() {
        return this.running && !this.interrupted;
    }

    @Override
    public Thread getWorker() {
        return worker;
    }

    @Override
    public void setWorker(Thread thread) {
        worker = thread;
    }

    @Override
    public void saveState() {
        this.savedIndices = sharedIndices;
        this.notes = sharedNotes;
    }

    @Override
    public void restoreState() {
        sharedIndices = this.savedIndices;
        sharedNotes = this.notes;
    }


    @Override
    public void performWork() {
        // Clears the static worker slot at the start of the pass, so a SongThread started during
        // playback finds no worker and runs rather than interrupting this one.
        this.setActive(false);

        if(this.notes != null) {
            try {
                if(this.notes != null && this.notes.size() > 0) {
                    long lastTime = 0;
                    // Notify the listener when the song has an animation
                    if(songName != null && songName.length() > 0) {
                        if(PlayingData.getAnimation(songName) != null) {
                            player.getListener().playAnimation(songName);
                        }
                    }
                    for(int i = 0, count = this.notes.size() ; i < count && ! this.interrupted ; i++) {
                        NamedValue e = this.notes.get(i);
                        String key = e.getName();

                        if(key != null) {
                            // With chord labels, E4 maps to 4; a label absent from the table gives
                            // -1, which is passed to playCue as is.
                            int sound = indexOfLabel(key);
                            // Times are absolute from the song start, so the sleep is the gap to
                            // the previous note: notes at 0.5 s and 1.25 s wait 500 ms, then 750
                            // ms. A negative gap makes sleep throw, and the empty catch lets that
                            // note play at once.
                            long currentTime = (long)(e.getValue() * 1000);
                            try {
                                Thread.sleep(currentTime - lastTime);
                            }
                            catch(Exception ex) {
                            }
                            lastTime = currentTime;

                            // Checked after the wait so a stop requested during it drops the
                            // pending cue.
                            if(!this.interrupted) {
                                player.playCue(sound, 0);
                            }
                        } else {
                            // A note with no label resets the clock, so the next note waits its
                            // full time value after the last cue played.
                            lastTime = 0;
                        }
                    }

                }
                // Every path ends with running false, so each thread plays its song once.
                this.running = false;
            }
            catch(InterruptedException intEx) {
                this.running = false;
            }
            catch(Exception ex) {
                ex.printStackTrace();
                // Other errors end the song too, as a retry would fail the same way.
                this.running = false;
            }
        }
        else {
            this.running = false;
        }

        // Fires after every pass, including when notes were null or playback failed.
        if(callback != null) {
            callback.handleEvent();
        }

    }

    /**
     * Overrides Thread.isInterrupted to report the flag set by setInterrupted, not the thread's
     * interrupt status.
     */
    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }

    public void setInterrupted(boolean iInterrupted) {
        this.interrupted = iInterrupted;
    }

    private int indexOfLabel(String key) {
        int result = -1;
        boolean found = false;
        if(key != null) {
            for(int i = 0, count = activeLabels.length; i < count && !found; i++) {
                if(activeLabels[i].equalsIgnoreCase(key)) {
                    result = i;
                    found = true;

                }
            }
        }
        return result;
    }

    public PlayingCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayingCallback pCallback) {
        this.callback = pCallback;
    }
}
