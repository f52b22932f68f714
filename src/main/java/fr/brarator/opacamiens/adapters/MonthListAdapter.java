/*
 * Keeps a process-wide static map from a year, written as a decimal string, to its list of Month
 * entries; addItems fills the map and the getters read it. Month ids are each item's index in the
 * array passed in, and getItem turns a missing year or index into null.
 */
package fr.brarator.opacamiens.adapters;

import fr.brarator.opacamiens.utils.Logr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthListAdapter {
    private static Map<String, List<Month> > itemMap = new HashMap<>();

    private MonthListAdapter() {
        // Throwing here stops the class from being instantiated, even through reflection.
        throw new IllegalStateException("MonthListAdapter");
    }

    public static Map<String, List<Month> > getItemMap() {
        // Returns the live static map, so changes made through it reach every caller.
        return itemMap;
    }

    public static void addItems(String[] items, int y) {
        List<Month> mMonthList = new ArrayList<Month>();
        for (int i = 0; i < items.length; i++) {
            Month m = new Month(i, items[i]);
            mMonthList.add(m);

        }
        // A second call for the same year replaces its list; addItems({'jan', 'fev'}, 2020) stores
        // Month(0, jan) and Month(1, fev) under the key '2020'.
        itemMap.put(String.valueOf(y), mMonthList);
    }


    public static  Month getItem(int  period, int month) {
        Month item = null;
        try
        {
         // An unknown year gives a null list and a month out of range an index exception; both are
         // caught, logged and turned into null, as getItem(2020, 5) would be after the call above.
         item = itemMap.get(""+period).get(month);
        } catch (Exception e)
        {
            Logr.i("getVariableBoldFont Exception", "" + e);

        }
        return item;
    }

    public static List<Month> getItems(int  period) {
        // Unlike getItem, an unknown year returns null here without logging.
        return itemMap.get(""+period);
    }




    public static class Month {

        private int id;
        private String name;
        private boolean selected;
        public Month(int id, String name, boolean selected) {
            this.id = id;
            this.name = name;
            this.selected = selected;
        }

        public Month(int id, String name) {
            this.id = id;
            this.name = name;
            this.selected = false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            selected = true;
        }

        public void deselect() {
            selected = false;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }

    }


}
