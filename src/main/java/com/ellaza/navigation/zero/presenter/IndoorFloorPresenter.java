/*
 * Shows a floor list for the indoor building the map focuses on and switches floors when a name is
 * tapped. init runs once: it builds an IndoorMapController on the map's render handle and
 * registers indoorListener. Focus events store the building and show or hide floorView, and
 * refreshFloors fills the list with the building's floor names and the controller's current floor.
 * floorClickListener maps the tapped name back to its position and sets that floor on the
 * controller.
 */
package com.ellaza.navigation.zero.presenter;

import android.view.View;

import com.ellaza.map.ImBuilding;
import com.ellaza.map.IndoorMapController;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.EnrouteSearchShowFiltrateInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndoorFloorPresenter {

    private List<String> floorNames = new ArrayList<>();
    private EnrouteSearchShowFiltrateInfoView floorView;
    private IndoorMapController indoorController;
    private ImBuilding currentBuilding;
    /**
     * Guards init, so later calls keep the first view and controller.
     */
    private boolean initialized = false;

    public static IndoorFloorPresenter getInstance(){

        return InstanceHolder.instance;
    }

    private static class InstanceHolder{

        public static final IndoorFloorPresenter instance = new IndoorFloorPresenter();
    }

    private IndoorFloorPresenter(){}

    public void init(EnrouteSearchShowFiltrateInfoView view){

        if(initialized) return;

        floorView = view;

        indoorController = new IndoorMapController(MapPresenter.getInstance()
                .getMapRenderer().getMapRenderHandle());
        indoorController.addIndoorMapControllerLister(indoorListener);

        initialized = true;
    }

    /**
     * Expects currentBuilding to have been set by a focus event. floorNames is replaced on each
     * call, so click lookups follow the latest building.
     */
    public void refreshFloors(){

        if(floorView == null) return;

        floorNames = new ArrayList<>(Arrays.asList(currentBuilding.getNameOfFloor()));
        floorView.showItems(floorClickListener,(ArrayList)floorNames,indoorController.floorIndex(),false);
    }

    private IndoorMapController.Listener indoorListener = new IndoorMapController.Listener() {

        @Override
        public void indoorMapControllerOnPoiTapped(PoiItem poiItem, ImBuilding imBuilding) {

        }
        @Override
        public void indoorMapControllerOnFocusedBuildingChanged(ImBuilding imBuilding, int i) {

            // Event code 1 brings a building into focus and 2 takes it away; other codes are
            // ignored. The view work is posted through AppHelper with zero delay instead of being
            // done inside the callback.
            if(i == 1){
                currentBuilding = imBuilding;
                AppHelper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(floorView != null){
                            floorView.setVisibility(View.VISIBLE);
                            refreshFloors();
                        }
                    }
                },0);
            }else if(i == 2){
                AppHelper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(floorView != null){
                            floorView.setVisibility(View.GONE);
                        }
                    }
                },0);
            }

        }
    };

    private EnrouteSearchShowFiltrateInfoView.OnItemClickListener floorClickListener = new EnrouteSearchShowFiltrateInfoView.OnItemClickListener() {
        @Override
        public void onItemClick(String floorName) {

            // The first matching name wins; an unknown name leaves -1, which is passed to the
            // controller as is.
            int floorIndex = -1;
            for (int i = 0; i < floorNames.size(); i++) {
                if (floorNames.get(i).equals(floorName)) {
                    floorIndex = i;
                    break;
                }
            }

            indoorController.setFloorIndex(floorIndex);
            floorView.showItems(floorClickListener, (ArrayList) floorNames, floorIndex, false);
        }
    };
}
