/*
 * Serializable container for four lists: trending items, recommended groups, a list of UserBean
 * and interest tags. Getters and setters hand the lists over by reference with no copying. Custom
 * writeObject and readObject store exactly these four lists in one fixed order, and neither passes
 * a failure on to the caller.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.UserBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ExploreModel implements Serializable{

    /**
     * Fixed so that serialized streams stay compatible; changing it makes streams written with
     * this value fail to load.
     */
    private static final long serialVersionUID = 4246435127986531705L;

    private List<Object> trendingList = null;

    private List<Object> recommendedGroupList = null;

    private List<UserBean> kolList = null;

    private List<InterestTag> interestTags;

    public List<com.syledor.tapatalkpro.bean.InterestTag> getInterestTags() {
        return interestTags;
    }

    public List<UserBean> getKolList() {
        return kolList;
    }

    public List<Object> getRecommendedGroupList() {
        return recommendedGroupList;
    }

    public List<Object> getTrendingList() {
        return trendingList;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    public void setKolList(List<UserBean> kolList) {
        this.kolList = kolList;
    }

    public void setRecommendedGroupList(List<Object> recommendedGroupList) {
        this.recommendedGroupList = recommendedGroupList;
    }

    public void setTrendingList(List<Object> trendingList) {
        this.trendingList = trendingList;
    }

    /**
     * Reads the lists in the same order writeObject wrote them; any failure is printed and
     * swallowed, so the fields not yet read stay null instead of an exception reaching the caller.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        try {
            trendingList = (List<Object>) in.readObject();
            recommendedGroupList = (List<Object>) in.readObject();
            kolList = (List<UserBean>) in.readObject();
            interestTags = (List<InterestTag>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the four lists, without defaultWriteObject; an IOException is printed and not
     * rethrown, so a caller can end up with a partial stream.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(trendingList);
            out.writeObject(recommendedGroupList);
            out.writeObject(kolList);
            out.writeObject(interestTags);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
