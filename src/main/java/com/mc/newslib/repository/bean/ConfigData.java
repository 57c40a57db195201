package com.mc.newslib.repository.bean;

import java.util.List;

/**
 * The page config stored under one key: top banners and entry icons, each a named link with an
 * image.
 */
public class ConfigData {
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {
        private List<TopListBean> topList;
        private List<IconsBean> icons;

        public List<TopListBean> getTopList() {
            return topList;
        }

        public List<IconsBean> getIcons() {
            return icons;
        }

        public static class TopListBean {
            private String name;
            private String actionUrl;
            private ImageBean image;

            public String getName() {
                return name;
            }

            public String getActionUrl() {
                return actionUrl;
            }

            public ImageBean getImage() {
                return image;
            }
        }

        /**
         * An entry icon holds the same fields as a banner; its own class lets the adapters bind
         * the two differently.
         */
        public static class IconsBean extends TopListBean {
        }

        public static class ImageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
