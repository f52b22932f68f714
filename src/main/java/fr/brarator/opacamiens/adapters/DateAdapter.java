/*
 * Calendar selection model. addDay fills days, keyed by the day id as a string. Days put into a
 * separate selectedDays map via addSelectedDay are the only ones select, deselect and isSelected
 * work on. Those methods store or clear hour labels taken from the hours array given at
 * construction. Each Day has five hour slots and a counter of hour changes.
 */
package fr.brarator.opacamiens.adapters;

import java.util.HashMap;
import java.util.Map;

public class DateAdapter {

    /**
     * Labels indexed by hourId; select copies hours[hourId] into the day's slot.
     */
    private final String[] hours;
    /**
     * Separate from days; a day must be added here before select, deselect or isSelected are
     * called for its id.
     */
    private Map<String, Day> selectedDays= new HashMap<>();
    public int month;
    public int year;
    private Map<String, Day> days;
    public DateAdapter(String[] hours) {
        this.hours = hours;
    }

    /**
     * Creates the map on first access so callers can fill it directly.
     */
    public Map<String, Day> getDays() {
        if (days == null)
            days= new HashMap<>();
        return days;
    }

    public void addSelectedDay(String dayId, Day day) {
        selectedDays.put(dayId, day);
    }

    public Day getSelectedDay(String dayId) {
        return selectedDays.get(dayId);
    }

    public Day getDay(String dayId) {
        // Requires addDay or getDays to have run first, since days is created lazily and is null
        // until then.
        return days.get(dayId);
    }

    public void addDay(int id, int listPos, String name, int number, int month, int year) {
        Day d = new Day();
        d.setId(id);
        d.setPos(listPos);
        d.setName(name);
        d.setNumber(number);
        d.setMonth(month);
        d.setYear(year);
        if (days == null)
            days= new HashMap<>();
        // Keyed by String.valueOf(id), e.g. id 12 gives "12"; adding the same id again replaces
        // the earlier Day.
        days.put(String.valueOf(id), d);
    }
    public boolean isSelected(int dayId, int hourId) {
        // Throws if dayId was never passed to addSelectedDay, because the lookup returns null.
        Day d = getSelectedDay(String.valueOf(dayId));
        return d.getHour(hourId) != null;
    }

    public void select(int dayId, int hourId) {
        Day d = getSelectedDay(String.valueOf(dayId));
        // hourId must be a valid index both into hours and into the Day's five slots (0 to 4).
        d.addHour(hourId, hours[hourId]);
    }

    public void deselect(int dayId, int hourId) {
        Day d = getSelectedDay(String.valueOf(dayId));
        // Storing null clears the slot and decrements the day's counter.
        d.addHour(hourId, null);
    }

    public class Day {
        private int id;
        private int pos;
        private String name;
        private int number;
        private int month;
        private int year;

        /**
         * Counts adds minus removals, not filled slots. Adding hour 1 twice gives 2, and clearing
         * an empty slot gives -1.
         */
        public Integer nbHours = 0;
        /**
         * Fixed at five slots; addHour and getHour index into it directly.
         */
        private String[] hours = {null, null, null, null, null};
        private Boolean disabled = false;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void addHour(int hourId, String hour) {
            this.hours[hourId] = hour;
            if (hour != null) {
                nbHours++;
            } else {
                nbHours--;
            }
        }

        public String getHour(int hourId) {
            return hours[hourId];
        }

        public String[] getHours() {
            return hours;
        }

        public Integer getNbHours() {
            return nbHours;
        }

        public Boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(Boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Joins the non-null slots with ", " in slot order, e.g. {"9h", null, "14h", null, null}
         * gives "9h, 14h"; no hours gives "".
         */
        public String getHoursStr() {
            String strHours = "";
            String separator = "";
            for(int hour = 0; hour < hours.length; hour++) {
                if (hours[hour] != null) {
                    strHours += separator + hours[hour];
                    separator = ", ";
                }
            }

            return strHours;
        }
    }


}
