/*
 * Static helpers that pick servers out of a ServerListResponse, which carries a regular list plus
 * an optional VIP block with its own servers and port config. One path wraps servers into
 * ServerHolder connections sorted by LatencyUsComparator. Another path groups servers by country
 * and area and caps each group with limitServers, which prefers running servers and fills the rest
 * at random through pickRandomServers; getServerLoads consumes that result. filterAndSortServers
 * keeps one server per name group, ranked by ServerLatencyComparator with a list age such as
 * getListAgeSeconds returns, and computeScore with applyDecay turns latency, load and age into a
 * score. There are no fields; getListAgeSeconds is the only method that reads outside state, from
 * stored preferences.
 */
package app.vpn.connect.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quararix.vpn.core.fast.model.Server;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import app.vpn.connect.model.PriorityItem;
import app.vpn.connect.model.ServerHolder;
import app.vpn.model.response.PaymentResponse;
import app.vpn.model.response.ServerListResponse;
import app.vpn.sort.LatencyUsComparator;
import app.vpn.sort.ServerLatencyComparator;
import app.vpn.storage.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 服务器的筛选、分组与评分工具
 */
public class ServerSelector {
    /**
     * 根据服务器是否为VIP，判断对应的服务器列表中是否存在同一国家的服务器
     */
    public static boolean isSelectedServerAvailable(ServerHolder holder, ServerListResponse response) {
        // A VIP holder whose response has no VIP block also ends up false, because servers stays
        // null and isInServerList rejects null.
        if (holder == null || holder.server == null || response == null) return false;
        List<Server> servers = null;
        if (!holder.server.isVip()) {
            servers = response.getServers();
        } else {
            if (response.getVip() != null) servers = response.getVip().getServers();
        }
        // Matching is by country only, so any same-country server counts even if the selected IP
        // is no longer listed; hasMatchingServer below is the IP-based check.
        return isInServerList(holder, servers);
    }

    /**
     * 判断对应的服务器列表中是否存在IP相同的服务器
     */
    public static boolean hasMatchingServer(ServerHolder holder, ServerListResponse response) {
        if (holder == null || holder.server == null || response == null) return false;
        List<Server> servers = null;
        if (!holder.server.isVip()) {
            servers = response.getServers();
        } else {
            if (response.getVip() != null) servers = response.getVip().getServers();
        }
        if (servers == null) return false;

        for (Server server : servers) {
            // TextUtils.equals treats two null IPs as equal, so a holder without an IP matches any
            // listed server that also lacks one.
            if (TextUtils.equals(holder.server.getIp(), server.getIp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the config block is missing or its UDP port list is null or empty,
     * because toIntArray maps empty to null.
     */
    public static int[] getUdpPorts(ServerListResponse response, boolean isVip) {
        if (response == null) return null;
        if (isVip) {
            // Both the VIP block and its config must be present; otherwise null, the same value an
            // empty port list yields.
            return response.getVip() != null && response.getVip().getConfig() != null ? toIntArray(response.getVip().getConfig().getUdpPorts()) : null;
        } else {
            return response.getConfig() != null ? toIntArray(response.getConfig().getUdpPorts()) : null;
        }
    }

    /**
     * Mirrors getUdpPorts for the TCP list: null when the response, the chosen config block or its
     * port list is missing, and null for an empty list too.
     */
    public static int[] getTcpPorts(ServerListResponse response, boolean isVip) {
        if (response == null) return null;
        if (isVip) {
            return response.getVip() != null && response.getVip().getConfig() != null ? toIntArray(response.getVip().getConfig().getTcpPorts()) : null;
        } else {
            return response.getConfig() != null ? toIntArray(response.getConfig().getTcpPorts()) : null;
        }
    }

    /**
     * 获取排序后的第一个连接
     */
    public static ServerHolder getFirstConnection(ServerListResponse response, boolean isVip) {
        // Element 0 is whichever holder LatencyUsComparator places first; null when the chosen
        // list is missing or no entry carries the requested VIP flag.
        List<ServerHolder> holders = getConnections(response, isVip);
        if (holders != null && holders.size() > 0) {
            return holders.get(0);
        }
        return null;
    }

    /**
     * Caps every country/area group at five servers, so the total grows with the number of groups;
     * three areas give at most fifteen.
     */
    public static List<Server> getTopServers(ServerListResponse response, boolean isVip) {
        int count = 5;
        return collectServers(response, count, isVip);
    }

    /**
     * 根据国家和区域对服务器分组
     * category代表国家，country代表area（area为空时使用国家）
     */
    public static Map<String, Map<String, List<Server>>> groupServers(List<Server> servers) {
        // Outer key is the country, inner key the area or, when the area is empty, the country
        // again; a server with country "DE" and no area lands in regionMap["DE"]["DE"]. servers
        // must not be null.
        Map<String, Map<String, List<Server>>> regionMap = new HashMap<>();
        for (Server server : servers) {
            String category = server.getCountry();
            Map<String, List<Server>> categoryMap = regionMap.get(category);
            if (categoryMap == null) {
                categoryMap = new HashMap<>();
            }
            String country = TextUtils.isEmpty(server.getArea()) ? category : server.getArea();
            List<Server> countryList = categoryMap.get(country);
            if (countryList == null) {
                countryList = new ArrayList<>();
            }
            countryList.add(server);
            // Writing both maps back on every pass is what stores newly created maps; for existing
            // ones it replaces the entry with the same object.
            categoryMap.put(country, countryList);
            regionMap.put(category, categoryMap);
        }
        return regionMap;
    }

    /**
     * 判断服务器列表中是否存在与当前服务器同一国家的服务器
     */
    public static boolean isInServerList(ServerHolder holder, List<Server> servers) {
        if (servers == null || holder == null || holder.server == null) return false;
        for (Server server : servers) {
            if (TextUtils.equals(holder.server.getCountry(), server.getCountry())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据是否为VIP获取对应的服务器列表
     */
    public static List<ServerHolder> getConnections(ServerListResponse response, boolean isVip) {
        if (response == null) return null;
        if (isVip) {
            // The VIP flag is checked twice: isVip chooses the list and toSortedConnections then
            // drops entries whose own flag differs, so a mis-flagged server in either list is left
            // out.
            return response.getVip() != null && response.getVip().getServers() != null ? toSortedConnections(response.getVip().getServers(), true) : null;
        } else {
            return response.getServers() != null ? toSortedConnections(response.getServers(), false) : null;
        }
    }

    public static Server findBestServer(Server server, ServerListResponse response) {
        if (server == null || response == null) return null;
        List<Server> sameRegionServers = null;
        if (!server.isVip()) {
            sameRegionServers = response.getServers();
        } else {
            if (response.getVip() != null) {
                sameRegionServers = response.getVip().getServers();
            }
        }
        if (sameRegionServers != null && sameRegionServers.size() > 0) {
            // Area presence splits the rule: a server without an area only matches candidates that
            // also lack one, unlike findMatchingServers, which then accepts every area of the
            // country.
            boolean inCountry = !TextUtils.isEmpty(server.getArea());
            List<Server> filtered = new ArrayList<>();
            for (Server candidate : sameRegionServers) {
                if (!inCountry) {
                    if (TextUtils.isEmpty(candidate.getArea()) && TextUtils.equals(server.getCountry(), candidate.getCountry()) && server.isVip() == candidate.isVip()) {
                        filtered.add(candidate);
                    }
                } else {
                    if (!TextUtils.isEmpty(candidate.getArea()) && TextUtils.equals(server.getCountry(), candidate.getCountry()) && TextUtils.equals(server.getArea(), candidate.getArea()) && server.isVip() == candidate.isVip()) {
                        filtered.add(candidate);
                    }
                }
            }
            if (filtered.size() <= 0) {
                return null;
            }
            // The comparator is built here without a list age, unlike filterAndSortServers, which
            // passes one; the first element after sorting is returned.
            Collections.sort(filtered, new ServerLatencyComparator());
            return filtered.get(0);
        }
        return null;
    }

    /**
     * response must not be null; the regular list is reduced to non-VIP entries and deduplicated
     * by name through filterAndSortServers.
     */
    public static List<Server> getNonVipServers(ServerListResponse response, long listAge) {
        return filterAndSortServers(response.getServers(), listAge, false);
    }

    /**
     * 从传入的服务器中随机选取，返回指定数量的服务器
     */
    public static Server[] pickRandomServers(List<Server> servers, int limit) {
        //非空验证
        if (servers == null || servers.size() <= 0) {
            return null;
        }
        //返回的最大服务器数量
        int size = servers.size();
        // A limit above the list size is clamped, and when it equals the size every server is
        // returned in list order without shuffling.
        if (limit > size) {
            limit = size;
        }
        if (limit == size) {
            return servers.toArray(new Server[size]);
        }
        // Works on a copy so the caller's list is not reordered.
        Server[] result = new Server[size];
        for (int i = 0; i < size; i++) {
            result[i] = servers.get(i);
        }

        Server[] selectServers = new Server[limit];
        Random random = new Random();
        int randomIndex;
        // Partial Fisher–Yates: each pick takes a random slot among the first size entries, the
        // last live entry is moved into that slot and size shrinks, so no server is picked twice.
        // Math.abs of the remainder keeps the index within 0..size-1. With [a,b,c,d] and limit 2,
        // picking index 1 gives b, the array becomes [a,d,c,d] with size 3, and the next pick
        // draws from a, d, c.
        for (int i = 0; i < limit; i++) {
            // 当前服务器数量自减的下标
            int index = size - 1;
            // 获取随机数
            randomIndex = Math.abs(random.nextInt() % size);
            //赋值
            selectServers[i] = result[randomIndex];
            //将当前选中的数据进行替换
            result[randomIndex] = result[index];
            size--;
        }
        return selectServers;
    }

    /**
     * 判断列表中是否存在优先级大于零的项
     *
     * @return 存在时返回true，否则返回false
     */
    public static boolean hasPositiveLoad(List<PriorityItem> priorityItems) {
        if (null != priorityItems && priorityItems.size() > 0) {
            for (PriorityItem item : priorityItems) {
                if (item.priority > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * list must not be null. Entries whose VIP flag differs from isVip are skipped.
     */
    public static List<ServerHolder> toSortedConnections(List<Server> list, boolean isVip) {
        List<ServerHolder> result = new ArrayList<>();
        for (Server server : list) {
            if (server.isVip() == isVip) {
                ServerHolder holder = new ServerHolder();
                holder.server = server;
                result.add(holder);
            }
        }
        // Sorting runs after filtering; an input with no entry of the requested flag yields an
        // empty list, not null.
        Collections.sort(result, new LatencyUsComparator());
        return result;
    }

    /**
     * 过滤出符合条件的服务器
     *
     * @param server 过滤条件
     * @param list   原始服务器列表
     * @return 过滤后的服务器列表
     */
    public static List<Server> findMatchingServers(Server server, List<Server> list) {
        List<Server> matched = new ArrayList<>();
        // Integer used as a flag: 1 when the reference server has an area, null otherwise. Without
        // an area every server of the same country and VIP flag matches, whatever its own area.
        Integer hasArea = !TextUtils.isEmpty(server.getArea()) ? 1 : null;
        for (Server candidate : list) {
            if (hasArea == null) {
                if (TextUtils.equals(server.getCountry(), candidate.getCountry()) && candidate.isVip() == server.isVip()) {
                    matched.add(candidate);
                }
            } else {
                if (TextUtils.equals(server.getCountry(), candidate.getCountry()) && TextUtils.equals(server.getArea(), candidate.getArea()) && candidate.isVip() == server.isVip()) {
                    matched.add(candidate);
                }
            }
        }
        // No match returns the empty list directly, since limitServers would turn an empty list
        // into null.
        if (matched.size() <= 0) {
            return matched;
        }
        // Caps the matches at three; the result may be the matched list itself or a fixed-size
        // Arrays.asList view, on which add throws UnsupportedOperationException.
        int limit = 3;
        return limitServers(matched, limit);
    }

    /**
     * 获取经过筛选和排序的VIP服务器列表（相同Key的服务器只选取排序最前的那个）
     */
    public static List<Server> getVipServers(ServerListResponse response, long listAge) {
        // A missing VIP block or VIP list gives an empty list rather than null; response itself
        // must not be null.
        return response.getVip() != null && response.getVip().getServers() != null ? filterAndSortServers(response.getVip().getServers(), listAge, true) : new ArrayList<Server>();
    }

    /**
     * 依据指定规则筛选服务器列表
     * 相同Key的服务器只选取排序最前的那个
     *
     * @param services 要过滤的服务器列表
     * @param listAge  时长数值（秒）
     * @param isVip    是否为VIP服务器
     * @return 经过筛选和排序的服务器列表
     */
    public static List<Server> filterAndSortServers(List<Server> services, long listAge, boolean isVip) {
        List<Server> result = new ArrayList<>();
        for (Server candidate : services) {
            // services must not be null; filtering by VIP flag before grouping keeps the two kinds
            // out of the same group.
            if (candidate.isVip() == isVip) {
                result.add(candidate);
            }
        }
        //构建一个Map，以服务器名称为Key（名称为空时使用国家）
        HashMap<String, List<Server>> groups = new HashMap<>();
        for (Server server : result) {
            String key = server.getServerName();
            // Blank names, including whitespace-only ones, fall back to the country, so all
            // unnamed servers of one country collapse into a single group.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
                TextUtils.isEmpty(server.getArea());
                key = server.getCountry();
            }
            List<Server> servers = groups.get(key);
            if (servers == null) {
                servers = new ArrayList<>();
            }
            servers.add(server);
            groups.put(key, servers);
        }
        //对分组后的map进行二次过滤，每组只取排序最前的值
        result.clear();
        // HashMap iteration order is arbitrary, but the final sort fixes the output order. Servers
        // named A, A and two unnamed ones in country X form groups A and X, so two servers come
        // out.
        for (String key : groups.keySet()) {
            List<Server> servers = groups.get(key);
            //  按时延进行排序
            Collections.sort(servers, new ServerLatencyComparator(listAge));
            //  将筛选结果添加到服务器列表中
            result.add(servers.get(0));
        }
        //  对最终选择的服务器排序
        Collections.sort(result, new ServerLatencyComparator(listAge));
        return result;
    }

    public static int[] toIntArray(List<Integer> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Each element is unboxed, so a null entry throws NullPointerException.
        int ret[] = new int[list.size()];
        int i = 0;
        for (Integer e : list) {
            ret[i++] = e;
        }
        return ret;
    }

    /**
     * 获取距上次成功请求服务器列表的秒数
     *
     * @return 经过的秒数，无法获取Context时返回固定值
     */
    public static long getListAgeSeconds() {
        // Fixed fallback returned only when no application context is available.
        long result = 1512259200220L;
        Application application = ICSOpenVPNApplication.get();
        Context context = application != null ? application.getApplicationContext() : null;
        if (context != null) {
            long requestServerSuccessTime = PrefsStore.getRequestServerSuccessTime(context);
            // The Calendar objects only carry the millisecond values, so the difference is plain
            // current time minus stored success time; a stored time in the future makes it
            // negative.
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(requestServerSuccessTime);
            //当前日历
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            //计算时间差并返回结果
            result = now.getTimeInMillis() - startTime.getTimeInMillis();
            // Integer division drops the sub-second part; 90500 ms gives 90 seconds.
            result /= 1000;
        }
        return result;
    }

    /**
     * 计算时延评分
     *
     * @param latency 原时延值
     * @param load    百分比数值
     * @param age     时长（秒）
     * @return 最终评分结果
     */
    public static float computeScore(float latency, int load, long age) {
        //百分比换算为小数
        float loadFraction = (load * 1.0f) / 100;
        //衰减比例
        float attenuationRatio = 1 + applyDecay(loadFraction, age);
        //返回结果（原始时延乘以两次比例）
        return attenuationRatio * (latency * attenuationRatio);
    }

    /**
     * 按时长（限制在0到1800秒之间）在score与1之间进行线性插值
     *
     * @param score 起始值
     * @param age   时长（秒）
     * @return 插值结果
     */
    public static float applyDecay(float score, long age) {
        //持续时间
        long userAge = age;
        // Age is clamped to 0..1800 seconds, so a negative age acts like 0 and anything beyond
        // 1800 like 1800.
        if (userAge < 0) {
            userAge = 0;
        } else if (userAge > 1800) {//超过30分钟的不算
            userAge = 1800;
        }
        //最大时长（30分钟）
        long maxUserAge = 1800;
        // Linear blend from score at age 0 to 1.0 at 1800 s; score 0.5 at 900 s gives 0.5 + 0.5 ×
        // 0.5 = 0.75. computeScore feeds load/100 here, adds 1 and multiplies latency by that
        // ratio twice, so load 50 at age 0 gives 1.5 × 1.5 = 2.25 × latency, and any load at age
        // 1800 gives 4 × latency.
        return score + (1.0f - score) * ((userAge * 1.0f) / maxUserAge);
    }

    /**
     * Returns null for null or empty input and the same list object when it already fits within
     * randomCount.
     */
    public static List<Server> limitServers(List<Server> servers, int randomCount) {
        //非空校验
        if (null == servers || servers.size() == 0) {
            return null;
        }
        //原始集合（小于给定数时，返回所有符合条件的值）
        if (servers.size() <= randomCount) {
            return servers;
        }
        List<Server> prioritizeServers = new ArrayList<>();
        List<Server> nonPrioritizeServers = new ArrayList<>();
        // Servers whose isRunning is true are preferred. With count 3 and 2 running out of 5, both
        // running ones are kept and one of the other three is added at random; with 4 running, 3
        // of those 4 are chosen at random and none of the others.
        for (Server server : servers) {
            if (server.isRunning()) {
                prioritizeServers.add(server);
            } else {
                nonPrioritizeServers.add(server);
            }
        }
        //展示优先级服务器
        if (prioritizeServers.size() > 0) {
            int size = prioritizeServers.size();
            //优先服务器数量大于（或等于）给定值，按照给定值进行随机
            if (size >= randomCount) {
                Server[] randomServers = pickRandomServers(prioritizeServers, randomCount);
                return null == randomServers ? null : Arrays.asList(randomServers);
            } else {
                //按照给定数缺少的数量，在非优先服务器中进行补位
                Server[] randomServers = pickRandomServers(nonPrioritizeServers, randomCount - size);
                if (null == randomServers) {
                    return prioritizeServers;
                }
                List<Server> result = new ArrayList<>();
                result.addAll(prioritizeServers);
                result.addAll(Arrays.asList(randomServers));
                return result;
            }
        } else {
            //未获取到优先级服务器并且非优先级服务器也为空时，直接返回null
            if (nonPrioritizeServers.size() == 0) {
                return null;
            } else {
                //非优先级服务器小于给定值直接放入结果集中
                if (nonPrioritizeServers.size() < randomCount) {
                    return nonPrioritizeServers;
                } else {
                    //非优先集合大于给定数量
                    Server[] randomServers = pickRandomServers(nonPrioritizeServers, randomCount);
                    if (null == randomServers) {
                        return null;
                    } else {
                        return Arrays.asList(randomServers);
                    }
                }
            }
        }
    }

    /**
     * 获取每个国家和区域最多五条服务器，并转换成PriorityItem类型
     *
     * @param response  服务器列表数据
     * @param isVip 是否返回VIP服务器
     * @return PriorityItem列表
     */
    public static List<PriorityItem> getServerLoads(ServerListResponse response, boolean isVip) {
        List<Server> servers = getTopServers(response, isVip);
        List<PriorityItem> priorityItems = new ArrayList<>();
        for (Server server : servers) {
            // Each chosen server becomes one PriorityItem built from its IP and getObsKey value; a
            // VIP request without a VIP block yields an empty list.
            priorityItems.add(new PriorityItem(server.getIp(), server.getObsKey()));
        }
        return priorityItems;
    }

    /**
     * 按国家和区域分组后，每组最多选取指定数量的服务器
     *
     * @param response    response
     * @param limit 每组选取的数量
     * @return 服务器列表
     */
    public static List<Server> collectServers(ServerListResponse response, int limit, boolean isVip) {
        // A missing VIP block leaves the new list empty; for the regular path the response and its
        // server list must not be null.
        List<Server> servers = new ArrayList<>();
        if (!isVip) {//非VIP
            Map<String, Map<String, List<Server>>> regionMap = groupServersOf(response);
            servers.addAll(collectFromGroups(regionMap, limit));
        } else {//VIP
            if (response.getVip() != null) {
                Map<String, Map<String, List<Server>>> regionMap = groupSourceServers(response.getVip());
                servers.addAll(collectFromGroups(regionMap, limit));
            }
        }
        return servers;
    }

    public static List<Server> collectFromGroups(Map<String, Map<String, List<Server>>> regionMap, int limit) {
        List<Server> collected = new ArrayList<>();
        // Iteration follows HashMap order and nothing sorts the collected list afterwards, and
        // limitServers may return a random subset per group, so the output order is not tied to
        // the input. Groups that limitServers maps to null are skipped.
        for (String outerKey : regionMap.keySet()) {
            Map<String, List<Server>> map = regionMap.get(outerKey);
            for (String innerKey : map.keySet()) {
                List<Server> innerServers = map.get(innerKey);
                List<Server> limited = limitServers(innerServers, limit);
                if (limited != null && limited.size() > 0) {
                    collected.addAll(limited);
                }
            }
        }
        return collected;
    }

    public static Map<String, Map<String, List<Server>>> groupServersOf(ServerListResponse response) {
        return groupServers(response.getServers());
    }

    /**
     * Same grouping applied to the VIP block's own server list.
     */
    public static Map<String, Map<String, List<Server>>> groupSourceServers(PaymentResponse response) {
        return groupServers(response.getServers());
    }

    /**
     * 从服务器列表中选取和server同国家（及区域）的最多三个服务器
     * VIP列表不可用时使用普通列表
     *
     * @param server   作为匹配条件的服务器
     * @param response 服务器列表
     */
    public static List<Server> findSameServers(Server server, ServerListResponse response) {
        // server and response must not be null. A non-VIP server always uses the regular list.
        // A VIP server falls back to it when the VIP list is missing, and then only VIP-flagged
        // entries there can match.
        if (server.isVip() && response.getVip() != null && response.getVip().getServers() != null) {
            //VIP
            return findMatchingServers(server, response.getVip().getServers());
        }
        if (response.getServers() != null) {
            return findMatchingServers(server, response.getServers());
        }
        // Empty, never null, when the regular list is missing as well.
        return new ArrayList<>();
    }
}
