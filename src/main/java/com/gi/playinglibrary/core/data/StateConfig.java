/*
 * Names of the animation states used for idle, listening in, listening out and speaking within one
 * mode, plus a list of extra state names. The constructors replace any null or empty argument with
 * its default. The setters store whatever value they are given.
 */
package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.PlayingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to keep the settings to all kind of input animations (Listening in,
 * listening out and speaking)
 *
 */
public class StateConfig {

    /**
     * Read from PlayingConfig.speakingKey only once, when this class is first loaded. A prefix set
     * by PlayingConfig.init after that is not picked up, so init must run before StateConfig is
     * first used for a custom prefix to become the default.
     */
    private static final String DEFAULT_SPEAKING = PlayingConfig.speakingKey;
    private String mode;
    private String idleState;
    private String listenInState;
    private String listenOutState;
    private String speakingState;
    private List<String> extras;

    public StateConfig() {

        this("DefaultMode", "Idle", "Listen_In", "Listen_Out", DEFAULT_SPEAKING, new ArrayList<String>());
    }

    public StateConfig(String mode, String idleState, String listenInState, String listenOutState, String speakingState,
            List<String> pExtras) {

        if ((mode != null) && (mode.length() > 0)) {
            this.mode = mode;
        } else {
            this.mode = "DefaultMode";
        }

        if ((idleState != null) && (idleState.length() > 0)) {
            this.idleState = idleState;
        } else {
            this.idleState = "Idle";
        }

        if ((listenInState != null) && (listenInState.length() > 0)) {
            this.listenInState = listenInState;
        } else {
            this.listenInState = "Listen_In";
        }

        if ((listenOutState != null) && (listenOutState.length() > 0)) {
            this.listenOutState = listenOutState;
        } else {
            this.listenOutState = "Listen_Out";
        }

        if ((speakingState != null) && (speakingState.length() > 0)) {
            this.speakingState = speakingState;
        } else {
            this.speakingState = DEFAULT_SPEAKING;
        }

        // A null extras list becomes a new empty list; a given list is held itself, not copied.
        this.extras = (pExtras == null) ? new ArrayList<String>() : pExtras;
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    public String getIdleState() {

        return this.idleState;
    }

    public void setIdleState(String idleState) {

        this.idleState = idleState;
    }

    public String getListenInState() {

        return this.listenInState;
    }

    public void setListenInState(String listenInState) {

        this.listenInState = listenInState;
    }

    public String getListenOutState() {
        return this.listenOutState;
    }

    public void setListenOutState(String listenOutState) {
        this.listenOutState = listenOutState;
    }

    public String getSpeakingState() {
        return this.speakingState;
    }

    public void setSpeakingState(String speakingState) {
        this.speakingState = speakingState;
    }

    public List<String> getExtras() {

        // Creates a new list when setExtras has stored null, so this getter never returns null.
        if (this.extras == null) {

            this.extras = new ArrayList<String>();
        }

        return this.extras;
    }

    public void setExtras(List<String> extras) {

        this.extras = extras;
    }
}
