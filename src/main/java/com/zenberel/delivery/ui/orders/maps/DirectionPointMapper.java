/*
 * Turns order points into DirectionPoint values that carry each point's address, latitude and
 * longitude.
 */
package com.zenberel.delivery.ui.orders.maps;

import java.util.ArrayList;
import java.util.List;

import ru.mibetec.model.navigator.local.DirectionPoint;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.order.local.Point;

public abstract class DirectionPointMapper {
    
    public static DirectionPoint toDirectionPoint(Point point) {
        return new DirectionPoint(point.getAddress(), point.getLat(), point.getLon());
    }
    
    public static List<DirectionPoint> toDirectionPoints(Order order) {
        List<DirectionPoint> list = new ArrayList<>();
        // Keeps the order and size of getPoints, so three points give a three-element list; an
        // order with no points gives an empty list.
        for (Point point : order.getPoints()) {
            list.add(DirectionPointMapper.toDirectionPoint(point));
        }
        
        return list;
    }
    
}
