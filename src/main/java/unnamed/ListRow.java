package unnamed;

/**
 * 行
 *
 */
public class ListRow {

        /**
         * No getter for text appears in this class; it is only written through setText.
         */
        protected String text;
        /**
         * ModelListAdapter uses 1 for a title, 2 for an option and 3 for a divider.
         */
        protected int viewType;
        /**
         * Holds a product id, an option id or an answer id depending on the row. Dividers use -2
         * and the product title uses -1.
         */
        protected int optionId;
        protected boolean checked = false;
        /**
         * -2 means no group. -1 marks product rows. Otherwise it holds the id of the option the
         * answer belongs to.
         */
        protected int groupId = -2; // 组id

        /**
         * @return the groupId
         */
        public int getGroupId() {
            return groupId;
        }

        /**
         * @param groupId the groupId to set
         */
        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        /**
         * @return the checked
         */
        public boolean isChecked() {
            return checked;
        }

        /**
         * @param checked the checked to set
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * @return the optionId
         */
        public int getOptionId() {
            return optionId;
        }

        /**
         * @param optionId the optionId to set
         */
        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        /**
         * @param text the text to set
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * @return the viewType
         */
        public int getViewType() {
            return viewType;
        }

        /**
         * @param viewType the viewType to set
         */
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
