/*
 * Checks VehicleManager's car list on stores opened by LocalStores: adding, editing and deleting
 * cars, how the commonly used car is chosen and kept, and which plates are refused. Every add and
 * update takes the context, and LocalStores.idle or reopen runs before results are read.
 */
package com.ellaza.navigation.zero.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleManagerTest {
    private Context context;
    private VehicleManager vehicles;

    @Before
    public void setUp() throws Exception {
        // Each test opens its own stores, so the list starts with no cars.
        context = LocalStores.open();
        vehicles = VehicleManager.getInstance();
    }

    @Test
    public void addUpdateDeleteAndTheCommonlyUsedCar() throws Exception {
        // With no cars there is no commonly used vehicle, and the result is null rather than an
        // error.
        assertNull(vehicles.getCommonlyUsedVehicle());
        assertTrue(vehicles.addVehicle(context, new VehicleInfo2("京A12345", "小客车", "油车", "", false)));
        assertTrue(vehicles.addVehicle(context, new VehicleInfo2("京B67890", "小客车", "油车", "", false)));
        LocalStores.idle();
        // The first car added becomes the commonly used one.
        assertEquals("京A12345", vehicles.getCommonlyUsedCarNumber());
        assertNotNull(vehicles.getCommonlyUsedVehicle());

        VehicleInfo2 second = find("京B67890");
        // updateVehicle takes the list index and the old entry along with its replacement. Here
        // the plate at that index changes from 京B67890 to 京C11111.
        assertTrue(vehicles.updateVehicle(context, vehicles.getVehicles().indexOf(second), second,
                new VehicleInfo2("京C11111", "小客车", "油车", "", true)));
        LocalStores.idle();
        // The old plate is gone after the edit, not kept beside the new one.
        assertNull(find("京B67890"));
        // Editing keeps the flag of the old entry, so the first car stays the commonly used one.
        assertEquals("京A12345", vehicles.getCommonlyUsedCarNumber());

        VehicleInfo2 first = find("京A12345");
        // Deleting takes the index and the entry but no context, unlike adding and updating.
        vehicles.deleteVehicle(vehicles.getVehicles().indexOf(first), first);
        LocalStores.reopen(context);
        // The commonly used car went, so the one left takes its place.
        assertEquals(1, vehicles.getVehicles().size());
        assertEquals("京C11111", vehicles.getCommonlyUsedCarNumber());
    }

    /**
     * Searches the list in order for an exact plate match and gives null when none is found.
     */
    private VehicleInfo2 find(String number) {
        for (VehicleInfo2 car : vehicles.getVehicles()) {
            if (car.getCarNumber().equals(number)) {
                return car;
            }
        }
        return null;
    }

    @Test
    public void badOrDuplicatePlatesAreRejected() throws Exception {
        assertTrue(vehicles.addVehicle(context, new VehicleInfo2("京A12345", "小客车", "油车", "", false)));
        // 京A123 is refused as a plate that is too short.
        assertFalse(vehicles.addVehicle(context, new VehicleInfo2("京A123", "小客车", "油车", "", false)));
        // Adding a plate already in the list is refused, so only the first car is kept.
        assertFalse(vehicles.addVehicle(context, new VehicleInfo2("京A12345", "小客车", "油车", "", false)));
        assertEquals(1, vehicles.getVehicles().size());
    }
}
