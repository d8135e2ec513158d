/*
 * Holds the parsed products, records which one is chosen, and carries answers onto their options.
 * applySelections matches saved OptionSelection keys against option and answer keys, and
 * mergeOptions copies chosen indexes from another option list by id. toSelectedOption turns the
 * products themselves into a ProductOption, so the product choice can be asked like any other
 * question. getSelectedId and getSelectedOptions return -1 or null when nothing can be read.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSelection implements Serializable {
    private ArrayList<Product> products;
    private int selectedIndex;

    /**
     * Starts at 0, the first product, even before a list is set.
     */
    public ProductSelection() {
        selectedIndex = 0;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Out-of-range requests are ignored and the old index is kept; for example, with three
     * products, 3 or -1 leaves it unchanged and 2 is stored. Because a list is needed, calling
     * this before setProducts does nothing.
     */
    public void setSelectedIndex(int selected) {
        if(selected < 0) {
            return;
        }

        if(products == null) {
            return;
        }

        if(selected >= products.size()) {
            return;
        }

        selectedIndex = selected;
    }

    /**
     * Each product becomes one answer carrying the product's id and name, and the option gets id 0
     * and no chosen answer. products must be set first.
     */
    public ProductOption toSelectedOption(String name) {
        ProductOption productOption = new ProductOption();
        AnswerOption answerOption;
        ArrayList<AnswerOption> answers = new ArrayList<>();
        for (Product product : products) {
            answerOption = new AnswerOption();
            answerOption.setId(product.getId());
            answerOption.setName(product.getName());
            answers.add(answerOption);
        }
        productOption.setAnswers(answers);
        productOption.setSelectedIndex(-1);
        productOption.setName(name);
        productOption.setId(0);
        return productOption;
    }

    /**
     * For every option of every product, each saved selection whose optionKey equals the option's
     * key sets the index of the first answer with the same key and marks the option selected.
     * Options with no match are left alone, and a later matching selection overrides an earlier
     * one. Any exception ends the pass silently and keeps the changes made so far.
     */
    public void applySelections(SelectionList selections) {
        try {
            if (products == null) {
                return;
            }

            if (selections == null) {
                return;
            }

            ArrayList<OptionSelection> selectionList = selections.getSelections();
            if (selectionList == null) {
                return;
            }

            ArrayList<ProductOption> productOptions;
            for (Product product : products) {
                productOptions = product.getOptions();
                if (productOptions == null) {
                    continue;
                }

                for (ProductOption productOption : productOptions) {
                    for (OptionSelection selection : selectionList) {
                        if (selection.getOptionKey().equals(productOption.getKey())) {
                            ArrayList<AnswerOption> answers = productOption.getAnswers();
                            for (int i = 0; i < answers.size(); i++) {
                                if (answers.get(i).getKey().equals(selection.getAnswerKey())) {
                                    productOption.setSelectedIndex(i);
                                    productOption.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    public boolean hasMultipleProducts() {
        try {
            return products.size() > 1;
        } catch (Exception e) {}

        return false;
    }

    public boolean isEmpty() {
        if(products == null) {
            return true;
        }

        return products.size() < 1;
    }

    public int getSelectedId() {
        try {
            return products.get(selectedIndex).getId();
        } catch (Exception e) {
            return -1;
        }
    }

    public ArrayList<ProductOption> getSelectedOptions() {
        try {
            return products.get(selectedIndex).getOptions();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works only on the options of the currently chosen product. Each of those options takes the
     * selectedIndex of a source option with the same id; if several source options match, the last
     * one wins.
     */
    public void mergeOptions(ArrayList<ProductOption> source) {
        if(source == null) {
            return;
        }

        ArrayList<ProductOption> options = getSelectedOptions();
        if(options == null) {
            return;
        }

        try {
            for(ProductOption option : options) {
                for(ProductOption selectedOption : source) {
                    if(option.getId() == selectedOption.getId()) {
                        option.setSelectedIndex(selectedOption.getSelectedIndex());
                    }
                }
            }
        } catch (Exception e) {}
    }
}
