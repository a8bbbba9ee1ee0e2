/*
 * Holds platform statistics: a day count plus one nested record. In that record, counts are ints,
 * money sums and proportions are doubles, and the company and org ids are typed Object.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class PlatformDataBean extends BaseResponse {

    public int day;
    public PlatDataPublishBean platDataPublish;

    public static class PlatDataPublishBean {

        public int publishId;
        public int investorCount;
        public int borrowerCount;
        /**
         * Money here is double, so binary rounding shows: 0.1 + 0.2 gives 0.30000000000000004.
         * Round totals before display.
         */
        public double investMoney;
        public double overdueMoney;
        public double overdueProportion;
        public double compensatoryMoney;
        public double badDebtProportion;
        public double haveEarnedMoney;
        public int toEarnCount;
        public double onLoneMoney;
        public double tenOnloanProportion;
        public double oneOnloanProportion;
        public Object companyId;
        public Object orgId;
        public Object orgPath;
        public int creatorId;
        public String createDate;
        public String manageInformation;
        public int loneCount;
        public int lenderCount;
        public int memCount;
        public double loneMoney;
        public String creator;
    }
}
