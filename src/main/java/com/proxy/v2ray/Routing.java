/*
 * Groups a domain strategy string with a list of Rules; the list is kept by reference, so later
 * changes to the caller's list show through getRules.
 */
package com.proxy.v2ray;

import java.util.List;

public class Routing{
    private String domainStrategy;
    private List<Rules> rules;
    public void setDomainStrategy(String domainStrategy) {
         this.domainStrategy = domainStrategy;
     }
     public String getDomainStrategy() {
         return domainStrategy;
     }

     public void setRules(List<Rules> rules) {
         this.rules = rules;
     }
     public List<Rules> getRules() {
         return rules;
     }

}
