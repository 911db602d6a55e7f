/*
 * Holds three fixed JSON documents as string constants, one each for a home screen, a discover
 * screen and a personal screen. Each constant joins string literals with plus signs only, so Java
 * treats it as a compile-time constant and copies its value into any class that reads it; after
 * editing a document, the classes that read it must be recompiled, or they keep the old text. The
 * class has no instance state and no methods. Its implementing Serializable adds nothing for these
 * constants, because static fields are never written by Java serialization.
 */
package cn.com.solmerel.rls.common.utils.http;

import java.io.Serializable;

/**
 * Only three public static final Strings are declared here, so callers read them directly without
 * creating an instance. Every quote inside the JSON is escaped as a backslash followed by a quote;
 * a quote left unescaped while editing ends the Java literal early and breaks compilation.
 */
public class CacheBeanStr implements Serializable {

    public static final String BEAN_HOME =
            "{\n" +
                    "  \"cardList\": [{\n" +
                    "    \"cardName\": \"校园概况\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"学校简介\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"学校简介\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/wap/material?id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"校园风光\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"校园风光\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/album/wap/album/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"本校视频\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"本校视频\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/video/wap/video/category\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"长安区校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"29\",\n" +
                    "        \"name\": \"太白校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/929.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=2\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"桃园校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"办公服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"OA办公\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"http://moa.campus-a.example/m/Account/Logoauth\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"本校邮箱\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/coremail/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"校园通讯录\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/phonebook/wap/default/index?id=3066\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"学校校历\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"学校校历\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/schedule/wap/default/index?sid=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"班车\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"班车\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/regularbus/wap/default/index?bus_id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"个人日程\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"个人日程\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/datebook/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"教务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"成绩查询\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/score/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"本科生课表\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"本科生课表\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/timetable/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"本科生教师课表\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"本科生教师课表\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/jskb/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"科研服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"科研著作\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"科研著作\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/researchpapers/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"科研论文查询\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"科研论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/science/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"个人论文查询\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"个人论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/personsci/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"个人科研项目及经费查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"个人科研项目及经费查询\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/kyjf/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"财务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"工资查询\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"工资查询\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/gzv1/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"其他收入\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"其他收入\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/qtsr/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"一卡通服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"一卡通招领\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/card.png\",\n" +
                    "        \"dsc\": \"一卡通招领\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/cardlost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"网络服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"我的网络\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"我的网络\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/drcom/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"图书服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"图书借阅\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"图书借阅\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/borrow/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"生活服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"跳蚤市场\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"跳蚤市场\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/fleamarket/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"热点问题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"热点问题\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/hotissue/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"失物招领\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"失物招领\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/lost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"天气查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"天气查询\",\n" +
                    "        \"redirect\": \"https://m.baidu.com/s?from=844b&vit=fps&word=%E5%A4%A9%E6%B0%94\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"互动服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"校园活动\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"校园活动\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/action/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"投票\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"投票\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/base/wap/activity/list?service=vote\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"话题\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"话题\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/topic/wap/default?id=7\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"活动抢票\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"活动抢票\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/ticket/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"答题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"答题\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/answer/wap/default?id=6\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"抽奖\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"抽奖\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/lottery/wap/hiteggs/index?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"抢座\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"抢座\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/features/wap/seats/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"问卷调查\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"问卷调查\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/form/wap/default?formid=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"照片墙\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"照片墙\",\n" +
                    "        \"redirect\": \"https://app.campus-a.example/photo/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  }],\n" +
                    "  \"bannerList\": [{\n" +
                    "    \"id\": \"7\",\n" +
                    "    \"img\": \"assets://banner/banner_02.png\",\n" +
                    "    \"dsc\": \"一站式身份认证\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"6\",\n" +
                    "    \"img\": \"assets://banner/banner_01.png\",\n" +
                    "    \"dsc\": \"一站式移动门户\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"4\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"5\",\n" +
                    "    \"img\": \"assets://banner/banner_03.png\",\n" +
                    "    \"dsc\": \"服务门户及网上办事\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"5\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moduleList\": [{\n" +
                    "    \"id\": \"4\",\n" +
                    "    \"name\": \"校园通讯录\",\n" +
                    "    \"icon\": \"assets://icon/phone.png\",\n" +
                    "    \"img\": \"assets://icon/officephone.png\",\n" +
                    "    \"dsc\": \"通讯录\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/phonebook/wap/default/index?id=3066\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"2\",\n" +
                    "    \"name\": \"学校活动\",\n" +
                    "    \"icon\": \"assets://icon/57.png\",\n" +
                    "    \"img\": \"assets://icon/internet.png\",\n" +
                    "    \"dsc\": \"学校活动\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/action/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"31\",\n" +
                    "    \"name\": \"学校校历\",\n" +
                    "    \"icon\": \"assets://icon/895.png\",\n" +
                    "    \"img\": \"assets://icon/calendar.png\",\n" +
                    "    \"dsc\": \"学校校历\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/schedule/wap/default/index?sid=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"36\",\n" +
                    "    \"name\": \"失物招领\",\n" +
                    "    \"icon\": \"assets://icon/896.png\",\n" +
                    "    \"img\": \"assets://icon/lost.png\",\n" +
                    "    \"dsc\": \"失物招领\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/lost/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"30\",\n" +
                    "    \"name\": \"长安区校区导览\",\n" +
                    "    \"icon\": \"assets://icon/769.png\",\n" +
                    "    \"img\": \"assets://icon/925.png\",\n" +
                    "    \"dsc\": \"校区导览\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"9\",\n" +
                    "    \"name\": \"借阅查询\",\n" +
                    "    \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "    \"img\": \"assets://icon/book.png\",\n" +
                    "    \"dsc\": \"借阅查询\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/borrow/wap/default/index\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"37\",\n" +
                    "    \"name\": \"学校简介\",\n" +
                    "    \"icon\": \"assets://icon/900.png\",\n" +
                    "    \"img\": \"assets://icon/classroom.png\",\n" +
                    "    \"dsc\": \"学校官方简介\",\n" +
                    "    \"redirect\": \"https://app.campus-a.example/wap/material?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moreList\": [{\n" +
                    "    \"typeName\": \"资讯\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"4\",\n" +
                    "      \"name\": \"校园通讯录\",\n" +
                    "      \"icon\": \"assets://icon/phone.png\",\n" +
                    "      \"img\": \"assets://icon/officephone.png\",\n" +
                    "      \"dsc\": \"通讯录\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/phonebook/wap/default/index?id=3066\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"2\",\n" +
                    "      \"name\": \"学校活动\",\n" +
                    "      \"icon\": \"assets://icon/57.png\",\n" +
                    "      \"img\": \"assets://icon/internet.png\",\n" +
                    "      \"dsc\": \"学校活动\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/action/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"36\",\n" +
                    "      \"name\": \"失物招领\",\n" +
                    "      \"icon\": \"assets://icon/896.png\",\n" +
                    "      \"img\": \"assets://icon/lost.png\",\n" +
                    "      \"dsc\": \"失物招领\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/lost/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"37\",\n" +
                    "      \"name\": \"学校简介\",\n" +
                    "      \"icon\": \"assets://icon/900.png\",\n" +
                    "      \"img\": \"assets://icon/classroom.png\",\n" +
                    "      \"dsc\": \"学校官方简介\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/wap/material?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"生活\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"长安区校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"29\",\n" +
                    "      \"name\": \"太白校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/929.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=2\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"桃园校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/map_guide/wap/default?id=3\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"查一查\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"31\",\n" +
                    "      \"name\": \"学校校历\",\n" +
                    "      \"icon\": \"assets://icon/895.png\",\n" +
                    "      \"img\": \"assets://icon/calendar.png\",\n" +
                    "      \"dsc\": \"\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/schedule/wap/default/index?sid=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"9\",\n" +
                    "      \"name\": \"借阅查询\",\n" +
                    "      \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "      \"img\": \"assets://icon/book.png\",\n" +
                    "      \"dsc\": \"借阅查询\",\n" +
                    "      \"redirect\": \"https://app.campus-a.example/borrow/wap/default/index\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }],\n" +
                    "  \"newsList\": [],\n" +
                    "  \"notice\": {},\n" +
                    "  \"download\": \"\",\n" +
                    "  \"andVer\": \"44\",\n" +
                    "  \"iosVer\": \"20\"\n" +
                    "}";

    /**
     * The discover document has three top-level keys: app, mid and third. The app entries pair a
     * short url word such as "Card" with a name, icon and dsc, whereas the third entries carry
     * full web addresses. The third entries spell their description key as desc rather than dsc,
     * so a parser mapping both lists onto one type would leave that field empty for one of them.
     * The mid value is an object holding a single news object with title, date and url. Unlike the
     * home document, this one has no newlines, so each segment depends on exact brace and bracket
     * placement at the joins between literals.
     */
    public static final String BEAN_DISCOVER =
            "{" +
                    "\"app\":[" +
                    "{\"name\":\"卡券\",\"icon\":\"https://m1.campus-b.example/image/0/62.png\",\"url\":\"Card\",\"dsc\":\"领取优惠券\"},{\"name\":\"投票\",\"icon\":\"https://m1.campus-b.example/image/0/376.png\",\"url\":\"VoteIndex\",\"dsc\":\"来投票啦！\"},{\"name\":\"跳蚤市场\",\"icon\":\"https://m1.campus-b.example/image/0/377.png\",\"url\":\"FleasMarketIndex\",\"dsc\":\"二手商品开卖了!\"}" +
                    "],\"mid\":{" +
                    "\"news\":{\"title\":\"副校长李华一行赴经管学院开展“双一流”学科建设调研\",\"date\":\"09-27\",\"url\":\"CampusInformationIndex/W_137057\"}" +
                    "},\"third\":[" +
                    "{\"img\":\"https://m1.campus-b.example/image/0/70.png\",\"name\":\"发文与通知\",\"desc\":\"办公自动化\",\"date\":\"09-22\",\"url\":\"http://h5.campus-b.example/app/info/oa\"},{\"img\":\"https://m1.campus-b.example/image/0/78.png\",\"name\":\"快递信息\",\"desc\":\"快递查询\",\"date\":\"09-22\",\"url\":\"http://www.kuaidi100.com/\"},{\"img\":\"https://m1.campus-b.example/image/0/58.png\",\"name\":\"网站导航\",\"desc\":\"网站浏览\",\"date\":\"09-22\",\"url\":\"http://h5.campus-b.example/app/info/webs\"},{\"img\":\"https://m1.campus-b.example/image/0/66.png\",\"name\":\"新闻网\",\"desc\":\"今日新闻\",\"date\":\"09-22\",\"url\":\"http://h5.campus-b.example/app/info/newsweb\"}]" +
                    "}";

    /**
     * The personal document is a JSON object whose keys are the strings "0" and "1". Each key
     * holds an array of entries with img, cellTitle and url fields, giving two entries under "0"
     * and one under "1". Because the keys are strings, parsing into a map gives string keys rather
     * than integer indexes. A caller that walks the groups in order must therefore look up "0",
     * "1" and so on, not rely on the order of the object's members. The url values are short
     * names, and "Card" is the same value used in the discover app list.
     */
    public static final String BEAN_MINE =
            "{" +
                    "\"0\":[" +
                    "{\"img\":\"https://m1.campus-b.example/image/0/36.png\",\"cellTitle\":\"虚拟校园卡\",\"url\":\"Card\"},{\"img\":\"https://m1.campus-b.example/image/0/360.png\",\"cellTitle\":\"我的工资\",\"url\":\"wage\"}],\"1\":[{\"img\":\"https://m1.campus-b.example/image/0/30.png\",\"cellTitle\":\"体检报告\",\"url\":\"tijian\"}]}";


}
