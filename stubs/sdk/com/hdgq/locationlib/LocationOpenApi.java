/*
 * Stand-in for the freight-monitoring platform's location SDK (LocationOpenApi). The platform
 * itself can't be reached, so nothing goes over the network: the stand-in keeps, per shipping
 * note (shipping note number plus serial number), the state that auth, start, send, pause and
 * stop move it through, and answers each listener from that state on the main looper:
 * init, then auth, then start (a new or paused note), send (started notes), pause (started
 * notes) and stop (started or paused notes). A call out of that order, or with no notes or a
 * note without a number, answers onFailure with one of the ERROR_* codes and a message. start
 * answers each note with its send period in interval (DEFAULT_INTERVAL_MS when none was set).
 * init with another Application (a new app process) starts over with no auth and no notes.
 */
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationOpenApi {

    public static final String ERROR_NOT_INITIALIZED = "100001";
    public static final String ERROR_NOT_AUTHORIZED = "100002";
    public static final String ERROR_INVALID_PARAMETER = "100003";
    public static final String ERROR_WRONG_STATE = "100004";

    /** Send period the platform asks for when a note sets none: three minutes. */
    public static final long DEFAULT_INTERVAL_MS = 3 * 60 * 1000L;

    private enum State { STARTED, PAUSED, STOPPED }

    private static class Note {
        final ShippingNoteInfo info;
        State state;

        Note(ShippingNoteInfo info, State state) {
            this.info = info;
            this.state = state;
        }
    }

    private static final Map<String, Note> sNotes = new ConcurrentHashMap<>();
    private static volatile Application sApplication;
    private static volatile boolean sAuthorized;

    /** A different Application than before means a new app process, so earlier state is dropped. */
    public static synchronized void init(Application application) {
        if (application != sApplication) {
            sNotes.clear();
            sAuthorized = false;
        }
        sApplication = application;
    }

    public static synchronized void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                                         String environment, OnResultListener listener) {
        if (sApplication == null) {
            fail(listener, ERROR_NOT_INITIALIZED, message(ERROR_NOT_INITIALIZED, null));
            return;
        }
        if (isEmpty(appId) || isEmpty(appSecurity) || isEmpty(enterpriseSenderCode) || isEmpty(environment)) {
            fail(listener, ERROR_INVALID_PARAMETER, "app id, security, sender code and environment are all needed");
            return;
        }
        sAuthorized = true;
        post(() -> listener.onSuccess(new ArrayList<>()));
    }

    public static synchronized void start(Context context, String vehicleNumber, String driverName, String remark,
                                          ShippingNoteInfo[] notes, OnResultListener listener) {
        String error = check(notes, State.PAUSED, null);
        if (error != null) {
            fail(listener, error, message(error, "start needs new or paused notes"));
            return;
        }
        List<ShippingNoteInfo> result = new ArrayList<>();
        for (ShippingNoteInfo info : notes) {
            Note note = sNotes.get(key(info));
            if (note == null) {
                ShippingNoteInfo copy = copy(info);
                if (copy.getInterval() <= 0) copy.setInterval(DEFAULT_INTERVAL_MS);
                note = new Note(copy, State.STARTED);
                sNotes.put(key(info), note);
            }
            note.state = State.STARTED;
            result.add(note.info);
        }
        post(() -> listener.onSuccess(result));
    }

    public static synchronized void send(Context context, String vehicleNumber, String driverName, String remark,
                                         ShippingNoteInfo[] notes, OnSendResultListener listener) {
        String error = check(notes, State.STARTED, State.STARTED);
        if (error != null) {
            List<ShippingNoteInfo> given = notes == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(notes));
            String msg = message(error, "send needs started notes");
            post(() -> listener.onFailure(error, msg, given));
            return;
        }
        List<ShippingNoteInfo> result = held(notes);
        post(() -> listener.onSuccess(result));
    }

    public static synchronized void pause(Context context, String vehicleNumber, String driverName, String remark,
                                          ShippingNoteInfo[] notes, OnResultListener listener) {
        move(notes, State.STARTED, State.STARTED, State.PAUSED, "pause needs started notes", listener);
    }

    public static synchronized void stop(Context context, String vehicleNumber, String driverName, String remark,
                                         ShippingNoteInfo[] notes, OnResultListener listener) {
        move(notes, State.STARTED, State.PAUSED, State.STOPPED, "stop needs started or paused notes", listener);
    }

    /** Moves every note from one of the two allowed states to the next one, or fails for all. */
    private static void move(ShippingNoteInfo[] notes, State allowed1, State allowed2, State next,
                             String wrongState, OnResultListener listener) {
        String error = check(notes, allowed1, allowed2);
        if (error != null) {
            fail(listener, error, message(error, wrongState));
            return;
        }
        for (ShippingNoteInfo info : notes) {
            sNotes.get(key(info)).state = next;
        }
        List<ShippingNoteInfo> result = held(notes);
        post(() -> listener.onSuccess(result));
    }

    /**
     * Null when the call may go ahead: init and auth done, at least one note, every note numbered
     * and in one of the allowed states. A null allowed2 with allowed1 PAUSED (start) also allows
     * notes never seen.
     */
    private static String check(ShippingNoteInfo[] notes, State allowed1, State allowed2) {
        if (sApplication == null) return ERROR_NOT_INITIALIZED;
        if (!sAuthorized) return ERROR_NOT_AUTHORIZED;
        if (notes == null || notes.length == 0) return ERROR_INVALID_PARAMETER;
        for (ShippingNoteInfo info : notes) {
            if (info == null || isEmpty(info.getShippingNoteNumber())) return ERROR_INVALID_PARAMETER;
            Note note = sNotes.get(key(info));
            if (note == null) {
                if (allowed2 == null) continue;
                return ERROR_WRONG_STATE;
            }
            if (note.state != allowed1 && note.state != allowed2) return ERROR_WRONG_STATE;
        }
        return null;
    }

    private static String message(String error, String wrongState) {
        switch (error) {
            case ERROR_NOT_INITIALIZED:
                return "init was not called";
            case ERROR_NOT_AUTHORIZED:
                return "auth has not succeeded";
            case ERROR_INVALID_PARAMETER:
                return "no shipping notes, or a note without a shipping note number";
            default:
                return wrongState;
        }
    }

    private static void fail(OnResultListener listener, String code, String msg) {
        post(() -> listener.onFailure(code, msg));
    }

    /** Answers go to the main looper, looked up at each call. */
    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static List<ShippingNoteInfo> held(ShippingNoteInfo[] notes) {
        List<ShippingNoteInfo> list = new ArrayList<>();
        for (ShippingNoteInfo info : notes) {
            list.add(sNotes.get(key(info)).info);
        }
        return list;
    }

    private static String key(ShippingNoteInfo info) {
        return info.getShippingNoteNumber() + "/" + info.getSerialNumber();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static ShippingNoteInfo copy(ShippingNoteInfo info) {
        ShippingNoteInfo c = new ShippingNoteInfo();
        c.setShippingNoteNumber(info.getShippingNoteNumber());
        c.setSerialNumber(info.getSerialNumber());
        c.setStartCountrySubdivisionCode(info.getStartCountrySubdivisionCode());
        c.setEndCountrySubdivisionCode(info.getEndCountrySubdivisionCode());
        c.setStartLongitude(info.getStartLongitude());
        c.setStartLatitude(info.getStartLatitude());
        c.setEndLongitude(info.getEndLongitude());
        c.setEndLatitude(info.getEndLatitude());
        c.setStartLocationText(info.getStartLocationText());
        c.setEndLocationText(info.getEndLocationText());
        c.setVehicleNumber(info.getVehicleNumber());
        c.setDriverName(info.getDriverName());
        c.setInterval(info.getInterval());
        return c;
    }
}
