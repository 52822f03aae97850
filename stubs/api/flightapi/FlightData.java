/*
 * Stand-in for the app's flight API backend (test scope; see FlightApiServer): the schedule it
 * serves, loaded from flightapi/data.json, and what follows from it: each flight's trip on a date,
 * its planned and actual times, status and great-circle position at a given second.
 */
package flightapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FlightData {

    static final class Airport {
        public String code, name, byname, city, cityCode, pinyin, tz, country, terminal;
        public double lat, lng;
    }

    static final class Airline {
        public String code, icao, name;
    }

    static final class Aircraft {
        public String type, register, model;
        public double age;
    }

    static final class Flight {
        public String no, airline, from, to, dep, via, days;
        public int min, ac;
    }

    final Map<String, Airport> airports = new LinkedHashMap<>();
    final Map<String, Airline> airlines = new LinkedHashMap<>();
    final List<Aircraft> aircraft = new ArrayList<>();
    final Map<String, Flight> flights = new LinkedHashMap<>();
    final int appVersion, appUpdateType;
    final List<String> appDescribe = new ArrayList<>();

    FlightData(InputStream in) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(in);
        for (Airport a : mapper.convertValue(root.get("airports"), Airport[].class)) {
            airports.put(a.code, a);
        }
        for (Airline a : mapper.convertValue(root.get("airlines"), Airline[].class)) {
            airlines.put(a.code, a);
        }
        for (Aircraft a : mapper.convertValue(root.get("aircraft"), Aircraft[].class)) {
            aircraft.add(a);
        }
        for (Flight f : mapper.convertValue(root.get("flights"), Flight[].class)) {
            flights.put(f.no, f);
        }
        JsonNode app = root.get("app");
        appVersion = app.get("inner_version").asInt();
        appUpdateType = app.get("updatetype").asInt();
        for (JsonNode line : app.get("describe")) {
            appDescribe.add(line.asText());
        }
    }

    /** The date a request means by epoch seconds: a midnight of any zone rounds to its date, other times are read in +08:00. */
    static LocalDate dayOf(long seconds) {
        if (seconds % 900 == 0) {
            return LocalDate.ofEpochDay(Math.floorDiv(seconds + 43200, 86400));
        }
        return Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.ofHours(8)).toLocalDate();
    }

    Trip trip(Flight f, LocalDate day) {
        return new Trip(f, day);
    }

    /** The airborne trip of the flight now, else its next one, else its last one. */
    Trip current(Flight f, long now) {
        LocalDate today = Instant.ofEpochSecond(now).atOffset(ZoneOffset.of(airports.get(f.from).tz)).toLocalDate();
        Trip next = null, last = null;
        for (int d = -1; d <= 1; d++) {
            Trip t = trip(f, today.plusDays(d));
            if (!t.planned) {
                continue;
            }
            int status = t.status(now);
            if (status == 1) {
                return t;
            }
            if (status == 0 && next == null) {
                next = t;
            }
            if (status == 2) {
                last = t;
            }
        }
        if (next == null) {
            for (int d = 2; d <= 7 && next == null; d++) {
                Trip t = trip(f, today.plusDays(d));
                next = t.planned ? t : null;
            }
        }
        return next != null ? next : last;
    }

    /** Every trip in the air at that second. */
    List<Trip> airborne(long now) {
        List<Trip> list = new ArrayList<>();
        for (Flight f : flights.values()) {
            LocalDate today = Instant.ofEpochSecond(now).atOffset(ZoneOffset.of(airports.get(f.from).tz)).toLocalDate();
            for (int d = -1; d <= 1; d++) {
                Trip t = trip(f, today.plusDays(d));
                if (t.status(now) == 1) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /** One flight on one departure date: times, status and position, all derived from the schedule. */
    final class Trip {
        final Flight flight;
        final Airline airline;
        final Aircraft plane;
        final Airport dep, dest, via;
        final LocalDate day;
        final boolean planned;
        final long planLaunch, planLanding, launch, landing;
        final List<Airport> stops = new ArrayList<>();
        final double km;
        private final double[] legKm;

        Trip(Flight f, LocalDate day) {
            this.flight = f;
            this.day = day;
            airline = airlines.get(f.airline);
            plane = aircraft.get(f.ac);
            dep = airports.get(f.from);
            dest = airports.get(f.to);
            via = f.via == null ? null : airports.get(f.via);
            planned = f.days == null || f.days.indexOf('0' + day.getDayOfWeek().getValue()) >= 0;
            planLaunch = LocalDateTime.of(day, LocalTime.parse(f.dep)).toEpochSecond(ZoneOffset.of(dep.tz));
            planLanding = planLaunch + f.min * 60L;
            // Actual times are computed here from a hash of the flight number and date, unlike a
            // live flight service, whose actual times come from what the flight really did.
            // Take-off falls from 8 minutes early to 32 minutes late (floorMod 41 gives 0 to 40,
            // minus 8). Flight time runs from 8 minutes under to 8 minutes over the plan (floorMod
            // 17 gives 0 to 16, minus 8). The same flight and date always give the same times.
            int h = (f.no + day).hashCode() * 31 + 17;
            launch = planLaunch + (Math.floorMod(h, 41) - 8) * 60L;
            landing = launch + (f.min + Math.floorMod(h / 41, 17) - 8) * 60L;
            stops.add(dep);
            if (via != null) {
                stops.add(via);
            }
            stops.add(dest);
            legKm = new double[stops.size() - 1];
            double sum = 0;
            for (int i = 0; i < legKm.length; i++) {
                legKm[i] = distanceKm(stops.get(i).lat, stops.get(i).lng, stops.get(i + 1).lat, stops.get(i + 1).lng);
                sum += legKm[i];
            }
            km = sum;
        }

        /** 0 scheduled, 1 airborne, 2 landed. */
        int status(long now) {
            return !planned || now < launch ? 0 : now < landing ? 1 : 2;
        }

        /** Kilometres flown by that second (0 before take-off, all of it after landing). */
        double flownKm(long t) {
            return km * Math.max(0, Math.min(1, (t - launch) / (double) (landing - launch)));
        }

        /** {lat, lng} at a distance along the route. */
        double[] pointAt(double s) {
            int i = 0;
            while (i < legKm.length - 1 && s > legKm[i]) {
                s -= legKm[i++];
            }
            Airport a = stops.get(i), b = stops.get(i + 1);
            return interpolate(a.lat, a.lng, b.lat, b.lng, legKm[i] == 0 ? 0 : Math.min(1, s / legKm[i]));
        }

        double[] positionAt(long t) {
            return pointAt(flownKm(t));
        }

        /** Degrees clockwise from north along the route at that second. */
        int heading(long t) {
            double s = flownKm(t);
            double step = Math.min(20, km / 2);
            double[] a = pointAt(Math.max(0, Math.min(s, km - step)));
            double[] b = pointAt(Math.max(step, Math.min(s + step, km)));
            return (int) Math.round(bearing(a[0], a[1], b[0], b[1])) % 360;
        }

        /** {altitude ft, ground speed kts, vertical speed fpm} from the phase of the current leg. */
        int[] flightState(long t) {
            if (status(t) != 1) {
                return new int[]{0, 0, 0};
            }
            double total = landing - launch, s = flownKm(t);
            int i = 0;
            while (i < legKm.length - 1 && s > legKm[i]) {
                s -= legKm[i++];
            }
            double legTime = total * legKm[i] / km, el = legTime * s / legKm[i];
            double climb = Math.min(1200, legTime * 0.3), descent = Math.min(1500, legTime * 0.3);
            boolean east = bearing(stops.get(i).lat, stops.get(i).lng, stops.get(i + 1).lat, stops.get(i + 1).lng) < 180;
            int cruise = ((legKm[i] < 800 ? 27 : legKm[i] < 2500 ? 31 : 35) + (east ? 0 : 1)) * 1000;
            double cruiseKts = km / (total / 3600) / 1.852 * 1.15;
            if (el < climb) {
                return new int[]{(int) (cruise * el / climb), (int) (160 + (cruiseKts - 160) * el / climb), (int) (cruise / (climb / 60))};
            }
            if (el > legTime - descent) {
                double r = (legTime - el) / descent;
                return new int[]{(int) (cruise * r), (int) (150 + (cruiseKts - 150) * r), (int) (-cruise / (descent / 60))};
            }
            return new int[]{cruise, (int) cruiseKts, 0};
        }

        /** Points along the route from distance a to b, about every 200 km, both ends included. */
        List<double[]> track(double a, double b) {
            List<double[]> points = new ArrayList<>();
            points.add(pointAt(a));
            int n = (int) Math.ceil(km / 200);
            for (int k = 1; k < n; k++) {
                double s = km * k / n;
                if (s > a && s < b) {
                    points.add(pointAt(s));
                }
            }
            if (b > a) {
                points.add(pointAt(b));
            }
            return points;
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point at fraction f of the great circle from one point to another, as {lat, lng}. */
    static double[] interpolate(double lat1, double lng1, double lat2, double lng2, double f) {
        double p1 = Math.toRadians(lat1), l1 = Math.toRadians(lng1), p2 = Math.toRadians(lat2), l2 = Math.toRadians(lng2);
        double d = distanceKm(lat1, lng1, lat2, lng2) / 6371;
        if (d < 1e-9) {
            return new double[]{lat1, lng1};
        }
        double a = Math.sin((1 - f) * d) / Math.sin(d), b = Math.sin(f * d) / Math.sin(d);
        double x = a * Math.cos(p1) * Math.cos(l1) + b * Math.cos(p2) * Math.cos(l2);
        double y = a * Math.cos(p1) * Math.sin(l1) + b * Math.cos(p2) * Math.sin(l2);
        double z = a * Math.sin(p1) + b * Math.sin(p2);
        return new double[]{Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x))};
    }
}
