/*
 * Filter option for the station settings: a name and id copied from a NameIdData, plus a checked
 * flag that defaults to false.
 */
package com.zenbenex.pcradio3.settings;

import com.zenbenex.radio.domain.DataModel$NameIdData;

public class StationListSettings$SettingBox extends DataModel$NameIdData {
        public boolean isChecked = false;

        public StationListSettings$SettingBox() {
        }

        public StationListSettings$SettingBox(DataModel$NameIdData base, boolean checked) {
            this.name = base.name;
            this.id = base.id;
            this.isChecked = checked;
        }
    }
