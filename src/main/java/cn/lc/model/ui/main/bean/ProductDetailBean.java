/*
 * Models a product detail reply as nested public-field records: an enterprise, a list of
 * materials, a main record in data and a description record in proDes, with formtoken and pltype
 * as loose strings. Every nested class implements Serializable, but whether a whole
 * ProductDetailBean serializes depends on BaseResponse. ProDesBean has its own credit-level,
 * product-type and person classes that mirror the X-suffixed ones under DataBean, while
 * BpBusinessDirProBean reuses DataBean's X classes. No class has methods, so every value is set
 * field by field.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean extends BaseResponse {

    public String formtoken;
    public String pltype;
    public EnterPriseBean enterPrise;
    /**
     * listMaterials stays null when unset, while an empty list has size 0, so check both before
     * iterating.
     */
    public List<ListMaterialsBean> listMaterials;

    /**
     * Enterprise record. Ids and head counts are ints, and registermoney is an int, so it holds
     * only whole amounts. createdate is a long while opendate is a string, so the two dates need
     * different handling.
     */
    public static class EnterPriseBean implements Serializable {

        public int id;
        public int companyId;
        public int createrId;
        public String taxnum;
        public String cciaa;
        public String organizecode;
        public int legalpersonid;
        public String enterprisename;
        public String shortname;
        public String factaddress;
        public String belongedId;
        public String managecity;
        public int hangyeType;
        public String ownership;
        public String creater;
        public String email;
        public String linkman;
        public String telephone;
        public String fax;
        public String website;
        public String postcoding;
        public int employeetotal;
        public String hangyeName;
        public int registermoney;
        public String receiveMail;
        public String area;
        public String capitalkind;
        public long createdate;
        public String customerLevel;
        /**
         * isLicense is a primitive boolean, so it reads false both when set false and when never
         * set.
         */
        public boolean isLicense;
        public String opendate;

    }

    /**
     * One material entry. Most status, time and remark fields are typed Object, so readers must
     * check the runtime type before casting. The counts datumNums and xxnums are ints that default
     * to 0.
     */
    public static class ListMaterialsBean implements Serializable {

        public int materialsId;
        public String materialsName;
        public Object businessTypeId;
        public String businessTypeKey;
        public Object confirmTime;
        public Object isPigeonhole;
        public Object companyId;
        public Object orgId;
        public Object orgPath;
        public Object isArchiveConfirm;
        public Object archiveConfirmRemark;
        public Object isReceive;
        public Object recieveTime;
        public Object recieveRemarks;
        public Object remark;
        public String createTime;
        public int proMaterialsId;
        public String projId;
        public String imgUrl;
        public String operationTypeKey;
        public Object ruleExplain;
        public int parentId;
        public int datumNums;
        public int xxnums;
        public int webMaterialsId;
        public Object datumNumsOfLine;
    }

    /**
     * data and proDes are declared between nested types; field position in the source does not
     * change how they are reached.
     */
    public DataBean data;

    /**
     * Main record. Amounts mix types: bidMoney is a double, while startMoney, riseMoney and
     * orgMoney are ints. Times mix long, int and string, and many ids and dates are Object, so
     * each field must be read with its own type.
     */
    public static class DataBean implements Serializable {
        public int PDirProId;
        public Object POrProId;
        public double bidMoney;
        public Object bidFullTime;

        /**
         * createtime, updatetime and prepareSellTime are longs, but bidStartTime and remainingTime
         * are ints. An int tops out at 2147483647, so no larger value fits those two.
         */
        public long createtime;
        public long updatetime;
        public Object orgId;
        public Object companyId;
        public Object orgPath;
        public int novice;
        public Object bdirProId;
        public Object borProId;
        public int biddingTypeId;
        public String bidId;
        public double bidMoneyScale;
        public int payMoneyTime;
        public String payMoneyTimeType;
        public double maxMoney;
        public Object investmentTime;
        public Object intentDate;
        public Object isDate;
        public int startMoney;
        public Object startinInterestTime;
        public int riseMoney;
        public long prepareSellTime;
        public String preSaleTimeStr;
        public Object fullTime;
        public String nowTimeStr;
        public Object nextTime;
        public int persionNum;
        public double interestRate;
        public int state;
        public String explain;
        public int remainingTime;
        public String bidProName;
        public String bidProNumber;
        public String proKeepType;
        public String assureType;
        public String receiverP2PAccountNumber;
        public String projectStatus;
        public String bidEndTime;
        public String payIntersetWay;
        public String proKeeyRemark;
        public String proType;
        /**
         * yearInterestRate and interestRate are separate doubles, and nothing here derives one
         * from the other.
         */
        public double yearInterestRate;
        /**
         * Like every Object field here, url must hold a serializable value at run time, or writing
         * a DataBean with Java serialization throws NotSerializableException.
         */
        public Object url;
        /**
         * No range is enforced on progress, so any double it is given is kept as is.
         */
        public double progress;
        public String repaymentPeriod;
        public String orgName;
        public String orgKeyStr;
        public Object requestNo;
        public Object isLoan;
        public int coupon;
        public double afterMoney;
        public String receiverName;
        public Object businessFrom;
        public double monthIncome;
        public String houseLoan;
        public String carLoan;
        public String loanLife;
        public Object bidFlag;
        public String theWayBack;
        public Object nextRepaymentDate;
        public Object repayMentLength;
        public Object backMoneyIng;
        public Object backMoneyEd;
        public Object nowCount;
        public Object allCount;
        public Object financialPayMoney;
        public Object afterMoneyTotal;
        public Object financialAfterMoney;
        public Object notMoneyTotal;
        public Object userMoney;
        public Object notRepaymentMoney;
        public Object endIntentDate;
        public Object loanMoney;
        public Object raiseRate;
        public Object guaranteeRate;
        public Object guaranteeWay;
        public String acctulData;
        /**
         * The bidding type record carries an int biddingTypeId, name, keyStr and remark.
         */
        public PlBiddingTypeBean plBiddingType;
        public Object rebateType;
        public Object rebateWay;
        public Object logoURL;
        public String mortgage;
        public String educationSchool;
        public Object bpBusinessOrPro;
        public Object bpPersionOrPro;
        /**
         * Uses the X-suffixed person class, which, unlike ProDesBean's BpPersionDirProBean, also
         * carries plPersionDirProKeep. The two classes are distinct types, so one cannot be
         * assigned to the other.
         */
        public BpPersionDirProBeanX bpPersionDirPro;
        /**
         * Explain is a different field from explain, because Java names are case-sensitive, so
         * setting one leaves the other null.
         */
        public String Explain;
        public Object addRate;
        public Object authorizationStatus;
        public String bidRemark;
        public int bidStartTime;
        /**
         * Names BpBusinessDirProBean, which is declared after DataBean as a sibling nested class;
         * Java resolves it through the enclosing ProductDetailBean.
         */
        public BpBusinessDirProBean bpBusinessDirPro;
        public String carAssets;
        public String creditLevel;
        public int detailHistoryNum;
        public Object detailNameMoney;
        public Object detailNowNum;
        public int detailRepaymentNum;
        public int detailThisMoney;
        public Object financialNotMoney;
        public Object guaranteeFeeWay;
        public Object guarantorsId;
        public String houseAssets;
        public String htmlPath;
        public Object investOrderNo;
        public String keepCreditlevelName;
        public Object keepProtypeName;
        public String laveTime;
        public Object loanLifeQuery;
        /**
         * loanTotalMoney is a double, while detailThisMoney and orgMoney are ints, so only the
         * double can hold a fractional amount such as 1000.5.
         */
        public double loanTotalMoney;
        public Object maxCouponMoney;
        public Object nextMoney;
        public int orgMoney;
        public int penaltyDays;
        public String publishSingeTime;
        public Object rate1;
        public Object rate2;
        public Object repaymentFullDate;
        public Object returnRatio;
        public Object startIntentDate;
        /**
         * startInterestType is an int code that reads 0 both when set to 0 and when never set.
         */
        public int startInterestType;

        /**
         * Bidding type record with an int id, a name, a keyStr and a remark, plus company and org
         * fields typed Object.
         */
        public static class PlBiddingTypeBean implements Serializable {

            public int biddingTypeId;
            public Object companyId;
            public Object orgId;
            public Object orgPath;
            public String name;
            public String keyStr;
            public String remark;
        }

        /**
         * Person-side project record. Rates are doubles and times are longs, except
         * disclosureUpdateDate, which is Object. plPersionDirProKeep nests the matching keep
         * record.
         */
        public static class BpPersionDirProBeanX implements Serializable {

            public Object address;
            /**
             * age, loanLife, houseProperty and vehicleProperty are ints that default to 0, so a 0
             * cannot tell an unset value from a real zero.
             */
            public int age;
            public double bidMoney;
            public long bidTime;
            public Object businessFrom;
            public String businessType;
            public Object companyId;
            public String companyIndustry;
            public String companyScale;
            public long createTime;
            public Object custDate;
            public double dayInterestRate;
            public long disclosureCreateDate;
            public Object disclosureUpdateDate;
            public String education;
            public String educationSchool;
            public Object houseLoan;
            public int houseProperty;
            public String interestPeriod;
            public int keepStat;
            public int loanLife;
            public String loginName;
            public Object managementSituation;
            public String marriage;
            public int moneyPlanId;
            public Object moneyUseSituation;
            public double monthIncome;
            public double monthInterestRate;
            public Object orgId;
            public Object orgPath;
            public String payAcctualType;
            public String payIntersetWay;
            public int pdirProId;
            public int persionId;
            public String persionName;
            public PlPersionDirProKeepBean plPersionDirProKeep;
            public Object planMoneyScale;
            public String position;
            public int proId;
            public String proName;
            public String proNumber;
            public Object publishOrMoney;
            public int publishOrNum;
            public Object rate;
            public Object receiverName;
            public Object receiverP2PAccountNumber;
            public Object repaymentChangeSituation;
            public Object residueMoney;
            public int schemeStat;
            public String sex;
            public double totalInterestRate;
            public long updateTime;
            public String userName;
            public Object vehicleLoan;
            public int vehicleProperty;
            public String workCity;
            public String workTime;
            public double yearInterestRate;

            /**
             * Keep record for the person project. Its creditLevelId and typeId sit beside the full
             * plKeepCreditlevel and plKeepProtype objects, and nothing here keeps those ids equal
             * to the nested objects' own ids.
             */
            public static class PlPersionDirProKeepBean implements Serializable {

                public int keepId;
                public Object companyId;
                public Object orgId;
                public Object orgPath;
                public String mainFinance;
                public String mainDebt;
                public int creditLevelId;
                public String proType;
                public int PDirProId;
                public int typeId;
                public String proRiskCtr;
                public String proLoanLevelShow;
                public String proLoanLlimitsShow;
                public String proLoanMaterShow;
                public String proDes;
                public String proPayMoneyWay;
                public String proUseWay;
                public long createDate;
                public long updateDate;
                public Object POrProId;
                public Object bpPersionOrPro;
                public Object guarantorsName;
                public Object guarantorsType;
                public Object guarantorsDes;
                public Object guarantorsAdvise;
                public Object cooperationName;
                public Object cooperationMoney;
                public Object proGtOrzId;
                public Object proGtOrjIdea;
                public Object guaranteeWay;
                public Object proBusinessScope;
                public Object proBusinessStatus;
                public Object guarantorsId;
                public Object plKeepGtorz;
                public PlKeepCreditlevelBeanX plKeepCreditlevel;
                public PlKeepProtypeBeanX plKeepProtype;

                /**
                 * Credit level record with an int id, name, keyStr and remark.
                 * PlBusinessDirProKeepBean reuses this class through its full nested path.
                 */
                public static class PlKeepCreditlevelBeanX implements Serializable {

                    public int creditLevelId;
                    public String name;
                    public String keyStr;
                    public String remark;
                    public Object companyId;
                    public Object orgId;
                    public Object orgPath;
                }

                /**
                 * Product type record with the same fields as the credit level record plus
                 * isDelete, typed Object.
                 */
                public static class PlKeepProtypeBeanX implements Serializable {

                    public int typeId;
                    public String name;
                    public String keyStr;
                    public String remark;
                    public Object isDelete;
                    public Object companyId;
                    public Object orgId;
                    public Object orgPath;
                }
            }
        }
    }

    public ProDesBean proDes;

    /**
     * Business-side project record, used by both DataBean and ProDesBean. Unlike the person
     * record, bidMoney and yearInterestRate are ints here, so a rate such as 8.5 cannot be stored
     * in yearInterestRate, while monthInterestRate and dayInterestRate stay doubles.
     */
    public static class BpBusinessDirProBean implements Serializable {

        public int bdirProId;
        public int keepStat;
        public int bidMoney;
        public String interestPeriod;
        public double totalInterestRate;
        public int yearInterestRate;
        public double monthInterestRate;
        public double dayInterestRate;
        public String proName;
        public String proNumber;
        public String payIntersetWay;
        public int loanLife;
        public long updateTime;
        public long createTime;
        public String payAcctualType;
        public int schemeStat;
        public int publishOrNum;
        public String businessType;
        public int proId;
        public int moneyPlanId;
        public String businessName;
        public int businessId;

        /**
         * Keep record for the business project. Here proBusinessScope and proBusinessStatus are
         * strings, where the person keep record types them as Object.
         */
        public PlBusinessDirProKeepBean plBusinessDirProKeep;

        public static class PlBusinessDirProKeepBean implements Serializable {
            public int BDirProId;
            public long createDate;
            public int creditLevelId;
            public int keepId;
            public String mainDebt;
            public String mainFinance;
            /**
             * These are the same types as the person keep record's plKeepCreditlevel and
             * plKeepProtype, so one credit-level or product-type object can be referenced from
             * both records.
             */
            public DataBean.BpPersionDirProBeanX.PlPersionDirProKeepBean.PlKeepCreditlevelBeanX plKeepCreditlevel;
            public DataBean.BpPersionDirProBeanX.PlPersionDirProKeepBean.PlKeepProtypeBeanX plKeepProtype;
            public String proBusinessScope;
            public String proBusinessStatus;
            public String proDes;
            public String proLoanLevelShow;
            public String proLoanLlimitsShow;
            public String proLoanMaterShow;
            public String proPayMoneyWay;
            public String proRiskCtr;
            public String proType;
            public String proUseWay;
            public int typeId;
            public long updateDate;
        }
    }

    /**
     * Description record with keep-style fields of its own. Its nested PlKeepProtypeBean and
     * PlKeepCreditlevelBean match DataBean's X-suffixed classes field for field, and
     * BpPersionDirProBean does too except that it lacks plPersionDirProKeep. They are still
     * separate types, so moving values across means copying field by field.
     */
    public static class ProDesBean implements Serializable {

        public int PDirProId;
        public Object POrProId;
        /**
         * Either, both or neither of bpBusinessDirPro and bpPersionDirPro may be null; nothing
         * here enforces a choice between them.
         */
        public BpBusinessDirProBean bpBusinessDirPro;
        public BpPersionDirProBean bpPersionDirPro;
        public Object bpPersionOrPro;
        public Object companyId;
        public Object cooperationMoney;
        public Object cooperationName;
        public long createDate;
        public int creditLevelId;
        public Object guaranteeWay;
        public Object guarantorsAdvise;
        public Object guarantorsDes;
        public Object guarantorsId;
        public Object guarantorsName;
        public Object guarantorsType;
        public int keepId;
        public String mainDebt;
        public String mainFinance;
        public Object orgId;
        public Object orgPath;
        public PlKeepCreditlevelBean plKeepCreditlevel;
        public Object plKeepGtorz;
        public PlKeepProtypeBean plKeepProtype;
        /**
         * proBusinessScope and proBusinessStatus are Object here but String in
         * PlBusinessDirProKeepBean, so copying between them needs a check and a cast.
         */
        public Object proBusinessScope;
        public Object proBusinessStatus;
        public String proDes;
        public Object proGtOrjIdea;
        public Object proGtOrzId;
        public String proLoanLevelShow;
        public String proLoanLlimitsShow;
        public String proLoanMaterShow;
        public String proPayMoneyWay;
        public String proRiskCtr;
        public String proType;
        public String proUseWay;
        public int typeId;
        /**
         * createDate and updateDate are longs, as in the keep records, while DataBean spells its
         * times createtime and updatetime, and these are different names.
         */
        public long updateDate;

        public static class PlKeepProtypeBean implements Serializable {

            public Object companyId;
            public Object isDelete;
            public String keyStr;
            public String name;
            public Object orgId;
            public Object orgPath;
            public String remark;
            public int typeId;
        }

        public static class PlKeepCreditlevelBean implements Serializable {

            public Object companyId;
            public int creditLevelId;
            public String keyStr;
            public String name;
            public Object orgId;
            public Object orgPath;
            public String remark;
        }

        public static class BpPersionDirProBean implements Serializable {

            public Object address;
            public int age;
            public double bidMoney;
            public long bidTime;
            public Object businessFrom;
            public String businessType;
            public Object companyId;
            public String companyIndustry;
            public String companyScale;
            public long createTime;
            public Object custDate;
            public double dayInterestRate;
            public long disclosureCreateDate;
            public Object disclosureUpdateDate;
            public String education;
            public String educationSchool;
            public Object houseLoan;
            public int houseProperty;
            public String interestPeriod;
            public int keepStat;
            public int loanLife;
            public String loginName;
            public Object managementSituation;
            public String marriage;
            public int moneyPlanId;
            public Object moneyUseSituation;
            public double monthIncome;
            public double monthInterestRate;
            public Object orgId;
            public Object orgPath;
            public String payAcctualType;
            public String payIntersetWay;
            public int pdirProId;
            public int persionId;
            public String persionName;
            public Object planMoneyScale;
            public String position;
            public int proId;
            public String proName;
            public String proNumber;
            public Object publishOrMoney;
            public int publishOrNum;
            public Object rate;
            public Object receiverName;
            public Object receiverP2PAccountNumber;
            public Object repaymentChangeSituation;
            public Object residueMoney;
            public int schemeStat;
            public String sex;
            public double totalInterestRate;
            public long updateTime;
            public String userName;
            public Object vehicleLoan;
            public int vehicleProperty;
            public String workCity;
            public String workTime;
            public double yearInterestRate;
        }
    }
}
