/*
 * Predicts whether the user is heading home or to the company POI from past trips, the current
 * position and the time. updateTrips and the two setters load the singleton's state. predict keeps
 * trips that ended within 1000 units of either POI's entry point, scores them by closeness of
 * start time and start place, and lets the best few vote. If they cannot decide, it falls back to
 * a POI within range of the location, and predictOrDefault adds a time-of-day default when predict
 * returns null.
 */
package com.ellaza.navigation.zero.presenter;

import android.graphics.Point;
import android.text.format.Time;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;

public class TripPredictor {
    private ArrayList<TripRecordExt> trips = new ArrayList<>();
    private PoiItem homePoi = null;
    private PoiItem companyPoi = null;

    public static TripPredictor getInstance() {
        return TripPredictorHolder.instance;
    }

    private static class TripPredictorHolder {
        public static final TripPredictor instance = new TripPredictor();
    }

    /**
     * Null empties the list; otherwise trips started in the window are appended to those already
     * held, so a trip passed twice is counted twice.
     */
    public void updateTrips(List<TripRecordExt> newTrips) {
        if (newTrips == null) {
            trips.clear();
        } else {
            long currentTime = System.currentTimeMillis();
            for (TripRecordExt trip : newTrips) {
                // keep trips started within the last 186 days
                if (currentTime - trip.tripRecord.startTime <= 16070400000L) {
                    trips.add(trip);
                }
            }
        }
    }

    public void setHomePoi(PoiItem poi) {
        homePoi = poi;
    }

    public void setCompanyPoi(PoiItem poi) {
        companyPoi = poi;
    }

    /**
     * Integer.MAX_VALUE stands in for a missing POI because it exceeds the 1000² limit. Example:
     * an end point 600 from home and 800 from the company gives 360000 ≤ 640000 and ≤ 1000000, so
     * kind 1; trips ending beyond 1000 from both POIs are dropped, and ties go to home.
     */
    private ArrayList<TripCandidate> buildCandidates() {
        ArrayList<TripCandidate> candidate = new ArrayList<TripCandidate>();
        for (TripRecordExt trip : trips) {
            long toHomeSquare = Integer.MAX_VALUE;
            long toCompanySquare = Integer.MAX_VALUE;
            if (homePoi != null) {
                toHomeSquare = distanceSquared(trip.tripRecord.endPosition, homePoi.entryPoint);
            }
            if (companyPoi != null) {
                toCompanySquare = distanceSquared(trip.tripRecord.endPosition, companyPoi.entryPoint);
            }
            if (toHomeSquare <= toCompanySquare && toHomeSquare <= 1000 * 1000) {
                candidate.add(new TripCandidate(trip, 1));
            } else if (toCompanySquare < toHomeSquare && toCompanySquare <= 1000 * 1000) {
                candidate.add(new TripCandidate(trip, 2));
            }
        }
        return candidate;
    }

    /**
     * Squares are taken in long so that large coordinate deltas do not overflow int when
     * multiplied.
     */
    private long distanceSquared(Point p1, Point p2) {
        long xDelta = p1.x - p2.x;
        long yDelta = p1.y - p2.y;
        return xDelta * xDelta + yDelta * yDelta;
    }

    /**
     * distance holds the scoreTrip result, not a plain distance. compareTo is reversed, so a
     * PriorityQueue of these keeps the largest score at its head.
     */
    static class TripCandidate implements Comparable {
        TripRecordExt trip;
        int distance;
        int kind; // 1: 出行前往家的record 2：前往公司的record

        public TripCandidate(TripRecordExt trip, int kind) {
            this.trip = trip;
            this.kind = kind;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        @Override
        public int compareTo(Object another) {
            return ((TripCandidate) another).distance - distance;
        }

        @Override
        public String toString() {
            return "TripItem{" +
                    "trip=" + trip +
                    ", distance=" + distance +
                    ", kind=" + kind +
                    '}';
        }
    }

    /**
     * Returns null unless at least three trips survive selection. Example: five selected with two
     * home trips gives 4 ≥ 5 false, so the company POI is returned.
     */
    private PoiItem predictFromCandidates(ArrayList<TripCandidate> candidates, Point location, long time) {
        ArrayList<TripCandidate> nearestTrips = selectNearest(candidates, location, time);
        if (nearestTrips.size() < 3) {
            return null;
        }
        int homeCount = 0;
        for (TripCandidate trip : nearestTrips) {
            if (trip.kind == 1) {
                homeCount ++;
            }
        }
        // A majority of home trips selects home. Ties favour home.
        return homeCount * 2 >= nearestTrips.size() ? homePoi : companyPoi;
    }

    /**
     * Keeps the lowest scores in a bounded max-heap: three when there are fewer than 15
     * candidates, otherwise five. A new item replaces the head only when it scores lower, and
     * items scoring above 3000 never enter. The returned list is ordered from highest to lowest
     * score.
     */
    private ArrayList<TripCandidate> selectNearest(ArrayList<TripCandidate> candidates, Point location, long time) {
        PriorityQueue<TripCandidate> pq;
        int outputSize = candidates.size() < 15 ? 3 : 5;
        pq = new PriorityQueue<>();
        for (TripCandidate tripItem : candidates) {
            int score = scoreTrip(tripItem.trip, location, time);
            if (score > 3000) {
                continue;
            }
            tripItem.setDistance(score);
            if (pq.size() < outputSize) {
                pq.offer(tripItem);
            } else if (tripItem.distance < pq.peek().distance) {
                pq.poll();
                pq.offer(tripItem);
            }
        }
        int pqSize = pq.size();
        ArrayList<TripCandidate> candidates2 = new ArrayList<>(pqSize);
        while (!pq.isEmpty()) {
            candidates2.add(pq.peek());
            pq.poll();
        }
        return candidates2;
    }

    /**
     * The time part uses the circular gap in minutes of the UTC day, taken from epoch millis
     * modulo 86400 s. Example: 23:50 against 00:10 gives t = 1420, then 720 − 700 = 20, so 200
     * points. A 10-minute gap is worth as much as 100 units of start-point distance.
     */
    private int scoreTrip(TripRecordExt trip, Point location, long time) {
        // 1. 计算时间的距离，0-720以内，将时间转换为分钟*10
        int todayTime = (int) (time / 1000 % 86400 / 60);
        int historyTime = (int) (trip.tripRecord.startTime/ 1000 % 86400 / 60);
        int t = Math.abs(todayTime - historyTime);
        int v3 = 720 - Math.abs(t - 720);
        v3 *= 10;
        // 2. 计算当前的位置和行程起点的距离
        int v2 = (int) Math.sqrt(distanceSquared(trip.tripRecord.startPosition, location));
        return v2 + v3;
    }

    /**
     * Unlike buildCandidates, it compares the location with each POI's position, not its entry
     * point. Home wins ties within 1000, while the company needs to be strictly inside 1000.
     */
    private PoiItem nearestPoi(Point location) {
        long toHomeSquare = Integer.MAX_VALUE;
        long toCompanySquare = Integer.MAX_VALUE;
        if (homePoi != null) {
            toHomeSquare = distanceSquared(location, homePoi.position);
        }
        if (companyPoi != null) {
            toCompanySquare = distanceSquared(location, companyPoi.position);
        }
        if (toHomeSquare <= toCompanySquare && toHomeSquare <= 1000 * 1000) {
            return homePoi;
        }
        if (toCompanySquare < 1000 * 1000) {
            return companyPoi;
        }
        return null;
    }

    /**
     * Equality and hash cover both item and type.
     */
    public static class PredictResult {
        public PoiItem item;
        public int type; // 预测类型，1：行程或默认 2：位置 3：默认（距离较远）

        public PredictResult(PoiItem item, int type) {
            this.item = item;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PredictResult that = (PredictResult) o;
            return type == that.type &&
                    Objects.equals(item, that.item);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{item, type});
        }

        @Override
        public String toString() {
            return "PredictResult{" +
                    "item=" + item +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Type 1 is a trip-based prediction that differs from the POI the user is already near, and
     * type 2 means the result matches or comes only from nearness. The comparison is by reference.
     */
    public PredictResult predict(Point location, long time) {
        if (homePoi == null && companyPoi == null) {
            return null;
        }
        ArrayList<TripCandidate> candidates = buildCandidates();
        PoiItem poi1 = predictFromCandidates(candidates, location, time);
        PoiItem poi2 = nearestPoi(location);
        if (poi1 != null) {
            if (poi1 != poi2) {
                return new PredictResult(poi1, 1);
            }
            else {
                return new PredictResult(poi1, 2);
            }
        }

        if (poi2 != null) {
            return new PredictResult(poi2, 2);
        }

        return null;
    }

    /**
     * With only one POI set, that POI is returned as type 1. With both set, device-local hours 4
     * to 12 choose the company and other hours choose home, and type 3 marks a
     * NaviCoreUtil.distance above 50000.
     */
    public PredictResult predictOrDefault(Point location, long time) {
        PredictResult predictResult = predict(location, time);
        if (predictResult != null) {
            return predictResult;
        }
        if (homePoi == null && companyPoi == null) {
            return null;
        } else if (companyPoi == null) {
            return new PredictResult(homePoi, 1);
        }
        else if (homePoi == null) {
            return new PredictResult(companyPoi, 1);
        }
        // Time with no timezone argument uses the device's default zone, unlike scoreTrip's
        // UTC-based minutes.
        Time now = new Time();
        now.set(time);
        int type = 1;
        if (now.hour > 3 && now.hour < 13) {
            int distance = NaviCoreUtil.distance(location, companyPoi.position);
            type = distance > 50000? 3 : 1;
            return new PredictResult(companyPoi, type);
        } else {
            int distance = NaviCoreUtil.distance(location, homePoi.position);
            type = (distance > 50000)? 3 : 1;
            return new PredictResult(homePoi, type);
        }
    }
}
