/*
 * Wraps a list of RoutePlanPointDetail objects and holds the passed list reference rather than a
 * copy.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;

import java.util.ArrayList;

/**
 *  点详情的列表
 */
public class PointDetailList {
    public ArrayList<RoutePlanPointDetail> pointDetails;

    public PointDetailList(ArrayList<RoutePlanPointDetail> pointDetails) {
        this.pointDetails = pointDetails;
    }
}
