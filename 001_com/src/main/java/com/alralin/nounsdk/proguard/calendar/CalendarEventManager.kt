/*
 * Keeps the app's reminder in a local calendar that is found by its account name. addEvent looks
 * that calendar up or creates it, clears it through deleteEvent, then inserts the new event and a
 * zero-minute alert. deleteEvent and hasEvent only look the calendar up and never create it. The
 * calendar id is queried again on every call and never cached. Each public method catches every
 * Throwable, logs it and returns its fallback value.
 */
package com.alralin.nounsdk.proguard.calendar

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.bytedance.ug.sdk.luckycat.utils.Logger
import java.util.TimeZone

/**
 * The task reminder in the user's calendar: one recurring event in a local calendar of the app's
 * own, added, found and deleted through the calendar provider. Every call needs the calendar
 * permissions; a failure returns false.
 */
object CalendarEventManager {
    private const val TAG = "CalendarEventManager"
    /**
     * The account name identifies the app's calendar in every lookup and is also its owner account
     * when the calendar is created.
     */
    private const val ACCOUNT_NAME = "luckycat"
    /**
     * Used as both the name and the display name of a newly created calendar.
     */
    private const val CALENDAR_NAME = "luckycat_task"

    @JvmStatic
    fun addEvent(context: Context, title: String, description: String?, start: Long, end: Long, rRule: String?): Boolean {
        return try {
            // Passing true creates the calendar when none exists yet; a negative id means the
            // lookup and the creation both failed.
            val calendarId = calendarId(context, true)
            if (calendarId < 0) return false
            // Clears the calendar first so that repeated calls replace the reminder instead of
            // adding more; the result of the delete is not checked.
            deleteEvent(context)
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, description ?: "")
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                // An empty rule or the bare "FREQ=" makes a one-off event with a fixed DTEND; the
                // calendar provider expects DURATION instead of DTEND for recurring events.
                if (rRule.isNullOrEmpty() || rRule == "FREQ=") {
                    put(CalendarContract.Events.DTEND, end)
                } else {
                    put(CalendarContract.Events.RRULE, rRule)
                    // Duration is written in whole seconds in ISO-8601 form: start 0 and end
                    // 1800000 ms give "P1800S", and an end before the start gives "P0S".
                    put(CalendarContract.Events.DURATION, "P" + ((end - start).coerceAtLeast(0) / 1000) + "S")
                }
                put(CalendarContract.Events.HAS_ALARM, 1)
            }
            val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return false
            // The new event's id is the last segment of the returned URI; without that id no
            // reminder can be attached, so the method returns false.
            val eventId = uri.lastPathSegment?.toLongOrNull() ?: return false
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                // Zero minutes makes the alert fire at the event's start time.
                put(CalendarContract.Reminders.MINUTES, 0)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            // The result of the reminder insert is not checked, so the method returns true once
            // the event itself has been stored.
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            true
        } catch (t: Throwable) {
            Logger.d(TAG, "add event failed: ${t.message}")
            false
        }
    }

    /** Deletes the app's events; true also when there were none. */
    @JvmStatic
    fun deleteEvent(context: Context): Boolean {
        return try {
            val calendarId = calendarId(context, false)
            // No calendar means there is nothing to delete, and that counts as success.
            if (calendarId < 0) return true
            // The delete filters on calendar id alone, so it removes every event in the app's
            // calendar, whatever its title.
            context.contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + "=?",
                arrayOf(calendarId.toString())
            )
            true
        } catch (t: Throwable) {
            Logger.d(TAG, "delete event failed: ${t.message}")
            false
        }
    }

    /** Whether an event with this title stands in the app's calendar. */
    @JvmStatic
    fun hasEvent(context: Context, title: String): Boolean {
        return try {
            val calendarId = calendarId(context, false)
            if (calendarId < 0) return false
            // The title must match exactly within the app's calendar; a null cursor counts as no
            // event.
            context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                arrayOf(CalendarContract.Events._ID),
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?",
                arrayOf(calendarId.toString(), title),
                null
            )?.use { it.count > 0 } ?: false
        } catch (t: Throwable) {
            Logger.d(TAG, "query event failed: ${t.message}")
            false
        }
    }

    /**
     * Returns the id of the first calendar whose account name matches; it returns -1 when none
     * exists and create is false, or when creation fails.
     */
    private fun calendarId(context: Context, create: Boolean): Long {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.ACCOUNT_NAME + "=?",
            arrayOf(ACCOUNT_NAME),
            null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        if (!create) return -1
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider only lets a sync adapter insert calendars, so the URI carries the
        // caller-is-sync-adapter flag together with the account name and the local account type.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull() ?: -1
    }
}
