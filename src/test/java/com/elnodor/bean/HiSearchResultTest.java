/*
 * Fills a HiSearchResult_selbenix from an XmDevice whose fields all hold distinct values, sends it
 * through a Parcel inside an Intent extra, and checks that every field reads back unchanged. It
 * also checks that the original and the copy count as one element in a HashSet.
 */
package com.elnodor.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.nordaren.core.model.XmDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HiSearchResultTest {

    /** A camera's fields taken from an XmDevice survive the trip through an Intent extra. */
    @Test
    public void fillXmDeviceSurvivesParcel() {
        XmDevice device = new XmDevice();
        device.setmCameraId(1201);
        device.setmUuid("uuid-1201");
        device.setmName("Hall");
        device.setmDevPara("A1B0");
        device.setmServerCode("CN01");
        device.setmMgrIp(3232235777L);
        device.setmOwnerType(1);
        device.setmDevType(5);
        device.setmIpcIp("127.0.0.5");
        device.setmIpcGateWay("127.0.0.1");
        device.setmIpcSubMask("255.0.0.0");
        device.setmIpcTcpPort(6000);
        HiSearchResult_selbenix result = new HiSearchResult_selbenix("UID-1", "127.0.0.5", 8000, "cam", "v1", "old");
        // The second argument becomes getDevType ("N68"); the XmDevice's own int type 5 is read
        // back separately through getmDevType.
        result.fillXmDevice(device, "N68");

        Intent intent = new Intent().putExtra("result", result);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start; without this, reading
        // would begin at the end of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copied Intent's Bundle needs the app's class loader to rebuild the
        // HiSearchResult_selbenix extra.
        copy.setExtrasClassLoader(HiSearchResult_selbenix.class.getClassLoader());
        HiSearchResult_selbenix back = copy.getParcelableExtra("result");
        // Recycled only after the extra is read back, because reading needs the parcel's data.
        parcel.recycle();

        // uid and port come from the constructor, so they check the search fields as well as the
        // filled camera fields.
        assertEquals("UID-1", back.uid);
        assertEquals(8000, back.port);
        assertEquals("N68", back.getDevType());
        assertEquals(1201, back.getmCameraId());
        assertEquals("uuid-1201", back.getmUuid());
        assertEquals("Hall", back.getmName());
        assertEquals("A1B0", back.getmDevPara());
        assertEquals("CN01", back.getmServerCode());
        assertEquals(3232235777L, back.getmMgrIp());
        assertEquals(1, back.getmOwnerType());
        assertEquals(5, back.getmDevType());
        assertEquals("127.0.0.5", back.getmIpcIp());
        assertEquals("127.0.0.1", back.getmIpcGateWay());
        assertEquals("255.0.0.0", back.getmIpcSubMask());
        assertEquals(6000, back.getmIpcTcpPort());
        // equal results (the same uid) are one in a set
        assertEquals(1, new HashSet<>(Arrays.asList(result, back)).size());
    }
}
